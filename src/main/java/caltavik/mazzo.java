package caltavik;

import java.util.Random;

public class mazzo {
//the 40 cards for the scopetto games
  public carta[] carte_nel_mazzo = new carta[40];


  
  
  /**
   * Counts the cards still to be dealt. estrai_from_top hands out index top_index-1, so dealing
   * from an empty deck goes below 0.
   */
  protected int top_index = 40; //highest index of the non-played cards

  public void mischia()
  {
    Random rgen = new Random();
    int randomPosition = 0;
    
    // Swaps each position with a random one, then resets the deal to a full deck.
    for (int i=0; i<40; i++)
    {
      randomPosition = rgen.nextInt(40);
      carta temp = carte_nel_mazzo[i];
      carte_nel_mazzo[i] = carte_nel_mazzo[randomPosition];
      carte_nel_mazzo[randomPosition] = temp;
    }
    //resettiamo il top_index a dimensioni originali (perchè dopo il mischiamento sono tutte scartate)
    top_index = 40;
  }
  
  public carta estrai_from_top()
  {
    top_index--;
    return carte_nel_mazzo[top_index];
  }
  
  /**
   * enable finds a card by suit and value, which matches only an unshuffled deck such as unknown.
   */
  public void inizializza()//marks every card as not played
  {
     for (int i=1; i<=4; i++)
      {
        for (int j=1; j<=10; j++)
        {
          enable(i,j,false);
        }
      }
  }
  
  public void enable(int colore, int valore, boolean abilita)
  {
    // For example, colore 2 and valore 7 give index 16.
    carte_nel_mazzo[(colore-1)*10+valore-1].giocata = abilita;
  }
  
  public mazzo() {
    //creiamo le carte
    for (int i=1; i<=4; i++)
    {
      for (int j=1; j<=10; j++)
      {
        //(i-1)*10+j-1: indice della nuova carta da creare
        carte_nel_mazzo[(i-1)*10+j-1] = new carta(j,i);
      }
    }
  }
}
