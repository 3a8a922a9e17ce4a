package caltavik;

public class giocatore {

//rappresenta un giocatore
  //nomi del giocatore
  protected String Nome;
  protected String NomeShort;
  
  //le carte in mano
  protected int max_num_carte = 10;
  /**
   * Every slot stays null until build_it fills it.
   */
  protected carta[] mano = new carta[max_num_carte];
  protected int carte_in_mano = 0;
  //il mazzetto delle pigliate
  protected carta[] mazzetto = new carta[40];
  protected int carte_in_mazzetto;
  
  //Last PLayed Card
  public int last_played_card_index=-1;
  public carta last_played_card = new carta(-1,-1);
  
  //i punti
  protected int scope = 0;
  protected int totale_punti = 0;
  protected int parziale_punti = 0; 
  protected int primiera = 0;
  protected int denari = 0;
  protected boolean sette_bello = false;
  
  /**
   * carte_in_mano is decremented without a check. The card is copied into last_played_card before
   * it is marked played.
   */
  public void rilascia_carta(int carta_index)
  {
    //aggiorna le carte in mano
    carte_in_mano--;
    last_played_card_index = carta_index;
    last_played_card.DuplicateCard(mano[carta_index]);
    mano[carta_index].giocata = true;
  }
  
  public void add_to_mazzetto(carta card_to_add)
  {
    // Copies the card into a preallocated slot. A 41st card would exceed the 40 slots.
    mazzetto[carte_in_mazzetto].DuplicateCard(card_to_add);
    carte_in_mazzetto++;
  }
  
  /**
   * primiera is the sum, over the four suits, of the highest CardValue held in that suit. A suit
   * with no card adds 0.
   */
  protected void calculate_punti(ragioniere TempRagioniere)
  {
    int i=0;
    int[] most = new int[4];
    int punteggio = 0;
    //punti totali
    denari = 0;
    primiera = 0;
    sette_bello = false;
    
    //calcolo scope, carte e settebello (controllo static)manca il settebello per primiera
    parziale_punti = 0;
    for (i=0; i<carte_in_mazzetto; i++)
    {
      //prima contiamo quanti denari
      if (mazzetto[i].GetShortColore()=="D")
      {
        //incrementiamo il numero di denari
        denari++;
        //se non male garannto (in teorie sette_bello è anche lui set to true)
        if (!sette_bello)
        {
          //controlliamo che sia il settebello
          sette_bello = (mazzetto[i].valore==7);
        }
      }
      //contiamo i punti per la primiera
      punteggio = TempRagioniere.CardValue(mazzetto[i].valore);
      // Requires colore between 1 and 4.
      if (most[mazzetto[i].colore-1]<punteggio)
      {
        //ok, assegno questa carta
        most[mazzetto[i].colore-1] = punteggio;
      }
    }
    //calcola le primiere
    for (i=0; i<4; i++)
    {
      primiera = primiera + most[i];
    }
      
  }
  
  /**
   * complete=false keeps totale_punti, so the match score carries over between rounds.
   */
  public void inizializza(boolean complete)//to initialize the game
  {
    //restarts the list of cards in the player hand
    carte_in_mano = 0;
    
    //messo solo per sicurezza e non influisce sul reale funzionamento
    last_played_card_index=-1;
    //messo solo per sicurezza e non influisce sul reale funzionamento
    last_played_card.valore=-1;
    //messo solo per sicurezza e non influisce sul reale funzionamento
    last_played_card.colore=-1;
    //resettiamo il mazzetto
    carte_in_mazzetto = 0;
    //punteggi di partenza
    primiera = 0;
    denari  = 0;
    sette_bello = false;
    scope = 0;
    parziale_punti = 0;
    //if complete we reset the game
    if (complete)
    {
      totale_punti = 0;
    }
    //messo solo per sicurezza e non influisce sul reale funzionamento
    for (int i=0; i<max_num_carte; i++)
    {
      mano[i].giocata = true;
    }
  }
  
  //builder
  public void build_it()
  {
    int i=0;
    //ridimensioniamo le liste di carte
    for (i=0; i<max_num_carte; i++)
    {
      mano[i] = new carta();
    }
    for (i=0; i<40; i++)
    {
      mazzetto[i] = new carta();
    }
  }
  
  //constructors
  public giocatore() {
    build_it();
  }
  
  public giocatore(String name_value,String short_name ) {
    Nome = name_value;
    NomeShort = short_name;
    build_it();
  }
  
}
