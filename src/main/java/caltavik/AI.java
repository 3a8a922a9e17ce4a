package caltavik;

/**
 * Chooses the computer's move. Each unplayed hand card gets an additive score from the weights
 * below, and the highest score wins.
 */
public class AI {
  private int add_on_denari = 5;
  private int add_on_7bello = 50;
  private int add_on_scopa = 50;
  private int scopa_risk = 30;
  private int sette_risk = 15;
  private int sei_risk = 5;
  private int add_on_primiera = 5;
  
  private tavolo playing_board;
  
  protected int[] ChooseCardToPlay(giocatore player, ragioniere TempRagioniere)
  {
    // output[0] is the hand index and output[1] the capture index within possibili_pigliate. -9999
    // means nothing has been chosen yet.
    int[] output = new int[2];
    output[0] = -9999;
    int max_num_pigliate = 100;
    int[] pigliate = new int[max_num_pigliate];
    int[] possibili = new int[max_num_pigliate];
    int new_value = 0;
    int max_value = 0;
    
    //inizialization
    for (int l=0; l<player.max_num_carte; l++)
    {
      // -9999 lets any real score replace the seed.
      pigliate[l] = -9999;
    }
    
    for (int i=0; i<player.max_num_carte; i++)
    {
      //cerca le possibili pigliate
      if (!player.mano[i].giocata)
      {
        TempRagioniere.inizializza_pigliate();
        TempRagioniere.calcola_pigliate_singole(playing_board,player.mano[i].valore,playing_board.max_carte_sul_tavolo);
        if (TempRagioniere.num_possibili_pigliate==0)
        {
          // Multiple-card captures are looked up only when no single-card capture exists for this
          // card.
          TempRagioniere.calcola_pigliate_multiple(playing_board,player.mano[i].valore,playing_board.max_carte_sul_tavolo);
        }
        
        if (TempRagioniere.num_possibili_pigliate==0)
        {
          // A card that captures nothing stays on the table, so it gets the discard score, which
          // is normally negative.
          pigliate[i] = AI_value_carta_nc(player.mano[i], TempRagioniere);
        }
        else
        {
          for (int j=0; j<TempRagioniere.num_possibili_pigliate; j++)
          {
            //calculate the value
            new_value = AI_value_pigliata(TempRagioniere.possibili_pigliate[j], player.mano[i], TempRagioniere);
            if (pigliate[i] < new_value)
            {
              // possibili[i] remembers which capture gave this card its best score.
              pigliate[i] = new_value;
              possibili[i] = j;
            }
          }
          
        }
        
        //verifica se è la migliore
        if ((max_value < pigliate[i]) || (output[0] == -9999))
        {
          // The output[0] test takes the first unplayed card unconditionally, so negative discard
          // scores are not lost to max_value starting at 0.
          max_value = pigliate[i];
          output[0] = i;
          output[1] = possibili[i];
        }
      }
    }
    
    //if no pigliate possibili
    if (output[0]<0)
    {
      // Reached only when no hand card is unplayed; MinorValue then also finds none and returns
      // -1.
      output[0] = MinorValue(player, TempRagioniere);
    }
    
    return output;
  }
  
  /**
   * valori lists board indices and must end with a negative value. The score is the played card
   * plus every captured card, plus the scopa bonus or minus the risk of leaving a sweepable table.
   */
  private int AI_value_pigliata(int[] valori, carta carta_giocata, ragioniere TempRagioniere)
  {
    
    int i = 0, j=0;
    boolean trovato = true;
    int punteggio = AI_value_carta(carta_giocata, TempRagioniere);
    int totale_remaining = 0;
    
    //add all the values
    while (valori[i]>=0)
    {
      // After this loop, i is the number of captured cards.
      punteggio = punteggio + AI_value_carta(playing_board.carte_sul_tavolo[valori[i]], TempRagioniere);
      i++;
    }
    
    //verifica se è scopa
    for (int k=0; k<playing_board.max_carte_sul_tavolo; k++)
    {
      // Each card still on the board lowers i by one, so i is 0 only when the capture takes the
      // whole board. For example, 2 captured out of 3 on the board gives -1.
      if (!(playing_board.carte_sul_tavolo[k].giocata))
      {
        //decrement i by one
        i--;
      }
    }
    //scopa
    if (i==0)
    {
      punteggio = punteggio+add_on_scopa;
    }
    else
    {
      for (int k=0; k<playing_board.max_carte_sul_tavolo; k++)
      {
        if (!(playing_board.carte_sul_tavolo[k].giocata))
        {
          // Sums the board cards that this capture leaves behind.
          trovato = false;
          j=0;
          while ((valori[j]>=0) && (!trovato))
          {
            trovato = (k==valori[j]);
            j++;
          }
          if (!trovato)
          {
            totale_remaining = totale_remaining + playing_board.carte_sul_tavolo[k].valore;
          }
        }
      }
      
      //check for risk
      if (totale_remaining<=10)
      {
        // A leftover of 10 or less can be swept by one unseen card of equal value. Each such card
        // costs scopa_risk, so two matching cards cost 60.
        for (int k=0; k<40; k++)
          {
            if (!Scopetta.instance.unknown.carte_nel_mazzo[k].giocata & (Scopetta.instance.unknown.carte_nel_mazzo[k].valore==totale_remaining))
            {
              punteggio = punteggio-scopa_risk;
            }
          }
      }
    }
    
    
    //completamento primiera
    //non viene implementato
    
    return punteggio;
  }
  
  /**
   * Score for leaving a card on the table: minus its own value, so valuable cards are kept, then
   * lowered further by sweep risks.
   */
  private int AI_value_carta_nc(carta TempCarta,ragioniere TempRagioniere)
  {
    int card_value = -AI_value_carta(TempCarta, TempRagioniere);
    int totale_remaining = 0;
    int parziale_remaining =0;
    
    //check for scopa risk
    totale_remaining = TempCarta.valore;
    for (int k=0; k<playing_board.max_carte_sul_tavolo; k++)
    {
      if (!playing_board.carte_sul_tavolo[k].giocata)
      {
        totale_remaining = totale_remaining + playing_board.carte_sul_tavolo[k].valore;
      }
    }
    
    //check for risk
    if (totale_remaining<=10)
    {
      for (int k=0; k<40; k++)
      {
        if (!Scopetta.instance.unknown.carte_nel_mazzo[k].giocata & (Scopetta.instance.unknown.carte_nel_mazzo[k].valore==totale_remaining))
        {
          card_value = card_value-scopa_risk;
        }
      }
    }
    
      
    //check for settebello risk
    for (int y=0; y<40; y++)
    {
      // Any unseen card of value 7 triggers this check. y = 40 stops the scan after the first one.
      if ((!Scopetta.instance.unknown.carte_nel_mazzo[y].giocata) & (Scopetta.instance.unknown.carte_nel_mazzo[y].valore==7))
      {
        //found settebello
        //perform optimal search
        y = 40;
        for (int k=0; k<playing_board.max_carte_sul_tavolo; k++)
        {
          // The card plus the table cards from slot k on, added one by one.
          parziale_remaining = TempCarta.valore;
          for (int w=k; w<playing_board.max_carte_sul_tavolo; w++)
          {
            if (!playing_board.carte_sul_tavolo[w].giocata)
            {
              parziale_remaining = parziale_remaining + playing_board.carte_sul_tavolo[w].valore;
              if (parziale_remaining == 7)
              {
                //grave risk
                w = playing_board.max_carte_sul_tavolo;
                k = w;
                // Setting k and w past the end applies sette_risk at most once.
                card_value = card_value-sette_risk;
              }
            }
          }
        }    //end parziale loop
      } //end of if settebello found
    } //end of setbello research loop
    
    //check for sei risk
    for (int y=0; y<40; y++)
    {
      if ((!Scopetta.instance.unknown.carte_nel_mazzo[y].giocata) & (Scopetta.instance.unknown.carte_nel_mazzo[y].valore==6))
      {
        //found six
        //perform optimal search
        y = 40;
        for (int k=0; k<playing_board.max_carte_sul_tavolo; k++)
        {
          // The card plus the table cards from slot k on, added one by one.
          parziale_remaining = TempCarta.valore;
          for (int w=k; w<playing_board.max_carte_sul_tavolo; w++)
          {
            if (!playing_board.carte_sul_tavolo[w].giocata)
            {
              parziale_remaining = parziale_remaining + playing_board.carte_sul_tavolo[w].valore;
              if (parziale_remaining == 6)
              {
                //grave risk
                w = playing_board.max_carte_sul_tavolo;
                k = w;
                // Setting k and w past the end applies sei_risk at most once.
                card_value = card_value-sei_risk;
              }
            }
          }
        }    //end parziale loop
      } //end of if six found
    } //end of six research loop
    
    return card_value;
    
  }
  
  /**
   * Base value from CardValue plus bonuses. A coin card adds 5, the seven of coins 50 more, any 7
   * adds 5 and any 6 adds 2.
   */
  private int AI_value_carta(carta TempCarta, ragioniere TempRagioniere)
  {
    //valore della carta
    int out_value = TempRagioniere.CardValue(TempCarta.valore);
    //denari
    if (TempCarta.GetShortColore()=="D")
    {
      out_value = out_value+add_on_denari;
      if (TempCarta.valore==7) {out_value = out_value+add_on_7bello;}
    }
    //primiera
    if (TempCarta.valore==7)
    {
      out_value = out_value+add_on_primiera;
    }
    if (TempCarta.valore==6)
    {
      // Integer division: 5/2 gives 2.
      out_value = out_value+ add_on_primiera/2;
    }
    
    return out_value;
  }
  
  /**
   * Returns the index of the unplayed card with the lowest value, or -1 if there is none. On a tie
   * the earlier card is kept.
   */
  private int MinorValue(giocatore p, ragioniere TempRagioniere)
  {
    //return card with minor value
    int carta_index = -1;
    int card_value = 0;
    int min_value = -1;
    
    for (int i=0; i<p.max_num_carte; i++)
    {
      if (!p.mano[i].giocata)
      {
        card_value = AI_value_carta(p.mano[i], TempRagioniere);
        // min_value < 0 means no card has been looked at yet.
        if (min_value > card_value || min_value < 0)
        {
          //minor value found
          min_value = card_value;
          carta_index = i;
        }
      }
    }
    
    return carta_index;
  }
  
  public AI (tavolo passed_board)
  {
    // The board is kept by reference, so every score reads the live table.
    playing_board = passed_board;
    
  }
  
  
}
