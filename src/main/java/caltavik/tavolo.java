/*
 * Models the table as a fixed array of reusable card slots, where giocata true marks a slot as
 * empty. inizializza clears the table and deals the opening cards, aggiungi_al_tavolo fills a
 * given or random empty slot, and rimuovi_dal_tavolo frees a slot.
 */
package caltavik;

import java.util.Random;

public class tavolo {
    
    public int   max_carte_sul_tavolo     = 9;
    public carta carte_sul_tavolo[]       = new carta [max_carte_sul_tavolo];

    protected void inizializza (mazzo mazzo_in) {
        int k;
        for (int i=0;i<max_carte_sul_tavolo;i++) rimuovi_dal_tavolo(i);
        for (k=0; k<4; k++) {
            Scopetta.instance.gameGUI.anim_deck2board();
            // With nine slots, k+9/2-2 places the four cards in slots 2 to 5.
            aggiungi_al_tavolo(mazzo_in.estrai_from_top(),k+max_carte_sul_tavolo/2-2);
        }
    }

    public int aggiungi_al_tavolo (carta card_to_add, int index) {
        boolean trovato = false;
        int i = 0;

        // A non-negative index is used as given and overwrites that slot; -1 draws random slots
        // until a free one turns up.
        if (index>=0)
            i = index;
        else {
            // cerca a caso un posto libero sul tavolo
            Random rgen = new Random();
            while (trovato==false) {
                i = rgen.nextInt(max_carte_sul_tavolo);
                trovato = carte_sul_tavolo[i].giocata;
            }
        }

        carte_sul_tavolo[i].DuplicateCard(card_to_add);
        carte_sul_tavolo[i].giocata = false;
        // A card on the table is in the computer's sight.
        Scopetta.instance.unknown.enable(card_to_add.colore, card_to_add.valore, true);

        return i;
    }

    public void rimuovi_dal_tavolo (int card_index) {
        carte_sul_tavolo[card_index].giocata = true;
    }

    public tavolo () {
        for (int i=0; i<max_carte_sul_tavolo; i++)
            carte_sul_tavolo[i] = new carta();
    }

}
