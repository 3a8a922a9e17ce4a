/*
 * Runs the rules of a card game between a human and the computer: it deals hands, finds which
 * table cards a played card can capture, moves captured cards, counts scope and scores each
 * finished deal. A played card goes through gioca_carta, which stores each capture option as a row
 * of table slot indices in possibili_pigliate. Progress is signalled through
 * Scopetta.instance.game_phase, which the human-facing methods read and set. Each human move is
 * answered by pc_play and followed by check_end_turn, which redeals or closes the deal.
 */
package caltavik;

public class ragioniere {
    
    /**
     * Target used by check_punteggio_finale; SetMaxPuntiPartita changes it.
     */
    public int max_punti_partita         = 11;
    public giocatore last_player               = new giocatore();
    /**
     * Receives the uncollected table cards at the end of a deal; collect_pigliata updates it on
     * every capture.
     */
    public giocatore last_collecting           = new giocatore();
    /**
     * 0 when the human won, 1 when the computer won; written only by check_punteggio_finale.
     */
    public int   winner                   = 0;
    public int   max_pigliate             = 16;
    public int   max_carte_per_pigliate   = 9;
    /**
     * Each row is one capture option: table slot indices followed by -1 in every unused column.
     * inizializza_pigliate fills everything with -1, and calcola_pigliate_multiple relies on that
     * when comparing rows.
     */
    public int   possibili_pigliate [][]  = new int [max_pigliate] [max_carte_per_pigliate];
    public int   num_possibili_pigliate   = 0;
    /**
     * Row index of the capture last collected, written by collect_pigliata.
     */
    public int   pigliata_stores_index    = 0; 

    private tavolo playing_board;
    private AI ai;
    private giocatore human_player;
    private giocatore pc_player;
    private mazzo     deck;

    /**
     * Integer power by repeated multiplication; exp(2,9) is 512 and exponent 0 gives 1.
     */
    private int exp (int numero, int esponente) {
        int ris = 1;
    	for (int i=0; i<esponente; i++) ris = ris * numero;
    	return ris;
    }

    protected void inizializza_pigliate () {
        num_possibili_pigliate = 0;
        pigliata_stores_index = 0;
        for (int i=0;i<max_pigliate;i++)
            for (int j=0;j<max_carte_per_pigliate;j++)
                possibili_pigliate[i][j] = -1;
    }

    public void assegna_carte (mazzo mazzo_in, giocatore giocatore_in) {
        // Hand size follows the cards left, e.g. top_index 36 deals 8 cards and top_index 20 deals
        // 10.
        if (mazzo_in.top_index>20) giocatore_in.carte_in_mano = 8;
        else giocatore_in.carte_in_mano = 10;
        
        for (int i=0;i < giocatore_in.carte_in_mano;i++) {
            Scopetta.instance.gameGUI.anim_deck2player (giocatore_in, i);
            giocatore_in.mano[i].DuplicateCard(mazzo_in.estrai_from_top());
            giocatore_in. mano[i].giocata = false;
            // Only the computer's dealt cards go to unknown.enable here; the human's are
            // registered when played in gioca_carta.
            if (giocatore_in == pc_player) Scopetta.instance.unknown.enable(giocatore_in.mano[i].colore, giocatore_in.mano[i].valore, true);
        }
    }

    protected void gioca_carta (giocatore player, int carta_da_giocare) {
        player.rilascia_carta(carta_da_giocare);
        Scopetta.instance.unknown.enable(player.mano[carta_da_giocare].colore, player.mano[carta_da_giocare].valore, true);
        inizializza_pigliate ();
        // Equal-value single cards are searched first, and sums only when none exists. With a 5
        // played and a 5, a 2 and a 3 on the table, only the lone 5 is offered.
        calcola_pigliate_singole (playing_board,
                player.mano[carta_da_giocare].valore,
                playing_board.max_carte_sul_tavolo);
        if (num_possibili_pigliate==0)
            calcola_pigliate_multiple (playing_board,
                player.mano[carta_da_giocare].valore,
                playing_board.max_carte_sul_tavolo);
        evaluate_pigliate (player, playing_board, carta_da_giocare);
        last_player = player;
    }

    public void check_end_turn () {
        giocatore TempG1, TempG2;

        if (Scopetta.instance.mazziere==0) { // strano ma vero!
            // With mazziere 0 the computer is dealt first and, after a redeal, opens the new hand
            // through pc_play.
            TempG1 = pc_player;
            TempG2 = human_player;
        }
        else {
            TempG1 = human_player;
            TempG2 = pc_player;
        }

        // A redeal or the end of the deal happens only once both hands are empty; otherwise only
        // the demo check below runs.
        if (TempG1.carte_in_mano == 0 && TempG2.carte_in_mano == 0) {
            if (deck.top_index > 0) {
                assegna_carte (deck, TempG1);
                assegna_carte (deck, TempG2);
                if (Scopetta.instance.mazziere==0) pc_play();
            }
            else { // fine partita
                // Every slot still holding a card (giocata false) goes to last_collecting before
                // the scores are counted.
                for (int j=0;j<playing_board.max_carte_sul_tavolo;j++) {
                    if (playing_board.carte_sul_tavolo[j].giocata == false) {
                        last_collecting.add_to_mazzetto(playing_board.carte_sul_tavolo[j]);
                        playing_board.rimuovi_dal_tavolo(j);
                    }
                }
                confronta_punteggi ();
                Scopetta.instance.game_phase = 4;
            }
        }
        // DEMO VERSION
        if (Scopetta.instance.DemoVersion && Scopetta.instance.deck.top_index <= 17) Scopetta.instance.game_phase = 666; //END OF DEMO!
    }

    private void confronta_punteggi () {
        int i=0;
        // Calcola punti
        human_player.calculate_punti(this);
        pc_player.calculate_punti(this);
        // confronto punteggi
        if (human_player.carte_in_mazzetto > pc_player.carte_in_mazzetto) {
            human_player.parziale_punti++; human_player.totale_punti++;
        }
        else
            if (human_player.carte_in_mazzetto < pc_player.carte_in_mazzetto) {
                pc_player.parziale_punti++; pc_player.totale_punti++;
            }
        if (human_player.denari > pc_player.denari) {
            human_player.parziale_punti++; human_player.totale_punti++;
        }
        else
            if (human_player.denari < pc_player.denari) {
                pc_player.parziale_punti++; pc_player.totale_punti++;
            }
        // No tie is possible here: if the human lacks sette_bello, the computer gets the point.
        if (human_player.sette_bello == true) {
            human_player.parziale_punti++; human_player.totale_punti++;
        }
        else {
            pc_player.parziale_punti++; pc_player.totale_punti++;
        }
        if (human_player.primiera > pc_player.primiera) {
            human_player.parziale_punti++; human_player.totale_punti++;
        }
        else
            if (human_player.primiera < pc_player.primiera) {
                pc_player.parziale_punti++; pc_player.totale_punti++;
            }
        for (i=0;i<human_player.scope;i++) {
            human_player.parziale_punti++; human_player.totale_punti++;
        }
        for (i=0;i<pc_player.scope;i++) {
            pc_player.parziale_punti++; pc_player.totale_punti++;
        }
    }

    public void SetMaxPuntiPartita(int value) {
        max_punti_partita = value;
    }

    public void check_punteggio_finale () {
        // Reaching the target is not enough; the winner also needs strictly more points than the
        // opponent, so 11 against 11 falls through to game_phase 0.
        if (human_player.totale_punti >= max_punti_partita &&
                human_player.totale_punti > pc_player.totale_punti) {
            winner = 0;
            Scopetta.instance.game_phase = 5;
        }
        else if (pc_player.totale_punti >= max_punti_partita &&
               pc_player.totale_punti > human_player.totale_punti) {
            winner = 1;
            Scopetta.instance.game_phase = 5;
        }
        else {
            Scopetta.instance.game_phase = 0;
        }
    }

    protected void calcola_pigliate_singole (tavolo TempBoard, int Credito, int MaxCarteTavolo) {
        int i;
        for (i=0; i<MaxCarteTavolo;i++)
            if (TempBoard.carte_sul_tavolo[i].giocata == false) {
                // Each free slot whose value equals Credito becomes its own one-card row; the rest
                // of that row stays -1.
                if (TempBoard.carte_sul_tavolo[i].valore == Credito) {
                    possibili_pigliate[num_possibili_pigliate][0] = i;
                    num_possibili_pigliate++;
                }
            }
    }

    protected void calcola_pigliate_multiple (tavolo TempBoard, int Credito, int MaxCarteTavolo) {
        int ris, i, k, q, h;
        boolean copia;
        // Each mask i selects the slots whose bit k is set, e.g. i=5 picks slots 0 and 2. Bits of
        // empty slots are skipped, so different masks can build the same row. The search stops
        // once all max_pigliate rows are kept.
        for (i=0; i<exp(2,MaxCarteTavolo)-1 && num_possibili_pigliate<max_pigliate; i++) {
            // Masks run from 0 to 2^MaxCarteTavolo − 2. Example: Credito 7, slot 0 holding 3 and
            // slot 2 holding 4; mask 5 sums to 7 and keeps row [0,2,-1,...].
            ris = 0;
            q = 0;
            for (k=0; k<MaxCarteTavolo; k++)
                if (TempBoard.carte_sul_tavolo[k].giocata == false)
                    if ((i & exp(2,k) )!=0) {
                        ris = ris + TempBoard.carte_sul_tavolo[k].valore;
                        possibili_pigliate[num_possibili_pigliate][q] = k;
                        q++;
                    }
            // The working row is checked for duplicates before its sum; comparing all columns
            // works because unused columns are still -1.
            copia = already_exists (possibili_pigliate, num_possibili_pigliate, MaxCarteTavolo);
            if (copia==false && ris==Credito) {
                num_possibili_pigliate++;
            }
            else {
                // A rejected row is reset over its q filled columns, restoring the all -1 row the
                // next mask builds on.
                for (h=0; h<q; h++) possibili_pigliate[num_possibili_pigliate][h] = -1;
            }
        }
    }

    /**
     * Compares row itot with each earlier row over the first jtot columns and stops at the first
     * full match; with itot 0 it returns false.
     */
    private boolean already_exists (int[][] temp_pigliate, int itot, int jtot) {
        boolean trovato,uguali;
        int i,j;
        i = 0;
        trovato = false;
        while (i<itot && trovato==false) {
            j=0;
            uguali=true;
            while (j<jtot && uguali==true) {
                if (temp_pigliate[i][j] != temp_pigliate[itot][j]) uguali=false;
                j++;
            }
            if (uguali == true) trovato = true;
            i++;
        }
        return trovato;
    }

    private void evaluate_pigliate (giocatore player, tavolo TempBoard, int CartaGiocata) {
        int Destination;
        // No option places the card in a random free slot (index -1); one option is collected at
        // once; several set game_phase 3 and wait for human_chosen or pc_play to pick a row.
        switch (num_possibili_pigliate) {
            case 0:
                Destination = TempBoard.aggiungi_al_tavolo(player.mano[CartaGiocata],-1);
                Scopetta.instance.gameGUI.anim_player2board(player, CartaGiocata, Destination);
            break;
            case 1:
                collect_pigliata (player, TempBoard,0);
            break;
            default:
                Scopetta.instance.game_phase = 3;
            break;
        }
    }

    public void collect_pigliata (giocatore player, tavolo TempBoard, int pigliata) {
        int j;
        // The played card goes to the player's pile first, then each listed slot is moved and
        // freed; the loop stops at the row's first -1.
        pigliata_stores_index = pigliata;
        player.add_to_mazzetto(player.mano[player.last_played_card_index]);
        Scopetta.instance.gameGUI.anim_collect_pigliata (player, player.last_played_card_index, possibili_pigliate[pigliata]);
        for (j=0; possibili_pigliate[pigliata][j]>=0; j++) {
            player.add_to_mazzetto (TempBoard.carte_sul_tavolo[possibili_pigliate[pigliata][j]]);
            TempBoard.rimuovi_dal_tavolo(possibili_pigliate[pigliata][j]);
        }
        // check comunque se SCOPA (a prescindere)
        if (check_scopa()) {
            Scopetta.instance.gameGUI.ShowTempMessage(Scopetta.instance.MyMsg.scopa,750L);
            player.scope++;
        }
        last_collecting = player;
    }

    private boolean check_scopa () {
        boolean scopa;
        int  j;
        scopa = true;
        j = 0;
        // Clearing the table with the last card of the deal, when hands and deck are all empty, is
        // not a scopa. Otherwise the result is true only if every slot is free, and the loop stops
        // at the first occupied one.
        if (human_player.carte_in_mano==0 && pc_player.carte_in_mano==0 && deck.top_index==0)
            scopa = false;
        else {
            while (scopa==true && j<playing_board.max_carte_sul_tavolo) {
                scopa = playing_board.carte_sul_tavolo[j].giocata;
                j++;
            }
        }
        return scopa;
    }

    /**
     * Maps a card value to points: 1 gives 16, 2 to 5 add 10 (4 gives 14), 6 gives 18, 7 gives 21,
     * 8 to 10 give 10, anything else 0.
     */
    public int CardValue (int valore) {
        int Punteggio = 0;
        switch (valore) {
            case 1:
                Punteggio=16;
            break;
            case 2: case 3: case 4: case 5:
                Punteggio=valore + 10;
            break;
            case 6:
                Punteggio=18;
            break;
            case 7:
                Punteggio=21;
            break;
            case 8: case 9: case 10:
                Punteggio=10;
            break;
        }
        return Punteggio;
    }

    public void human_play (int card_index) {
        switch (card_index) {
        case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7:case 8:case 9:
            // Only hand indices 0 to 9 are accepted and an already played slot is ignored, so
            // other inputs do nothing.
            if (human_player.mano[card_index].giocata == false) {
                gioca_carta(human_player, card_index);
                // When several captures are open, the computer waits until human_chosen resolves
                // them.
                if (Scopetta.instance.game_phase != 3) {
                    Scopetta.instance.game_phase = 2;
                    pc_play();
                    check_end_turn ();
                }
            } break;
        }
    }

    public void human_chosen (int pigliata_index) {
        // An index beyond the offered rows is ignored and the phase is left unchanged.
        if (pigliata_index < num_possibili_pigliate) {
            Scopetta.instance.game_phase = 2;
            Scopetta.instance.gameGUI.repaint();
            collect_pigliata(human_player,playing_board,pigliata_index);
            Scopetta.instance.game_phase = 2;
            pc_play();
            check_end_turn ();
        }
    }

    public void pc_play () {
        int CardToPlay[]; //x[0]=CardToPlay x[1]=Pigliata

        if (pc_player.carte_in_mano>0) {
            // The AI returns the card in slot 0 and a capture row in slot 1; the row is used only
            // when gioca_carta found several options.
            CardToPlay = ai.ChooseCardToPlay(pc_player, this);
            gioca_carta(pc_player,CardToPlay[0]);
            if (Scopetta.instance.game_phase == 3) {
                Scopetta.instance.game_phase = 1;
                collect_pigliata (pc_player, playing_board, CardToPlay[1]);
            }
        }
        // Phase 1 is set even when the computer had no card to play.
        Scopetta.instance.game_phase = 1;
    }

    public ragioniere (tavolo in_board, giocatore in_human_player, giocatore in_pc_player, mazzo in_deck) {
        playing_board = in_board;
        // The AI is built on the same board object, so it sees each change made to the table here.
        ai = new AI (playing_board);
        human_player = in_human_player;
        pc_player    = in_pc_player;
        deck         = in_deck;
    }

}
