package caltavik;

//ATTENZIONE: il valore delle carte NON è uguale al valore con cui si fanno i punti
public class carta {
  //they are public because we want to access them directly (this class works as a container)
  public int valore;
  /**
   * colore runs from 1 to 4 and indexes Colori and ColoriShort as colore-1.
   */
  public int colore;
  private String[] Colori = {"Denari", "Bastoni", "Spade", "Coppe"};
  private String[] ColoriShort = {"D", "B", "S", "C"};
  public boolean  giocata ;
  
  public void DuplicateCard(carta CardToReplicate)
  {
    // Copies suit and value only; giocata is left as it was.
    colore = CardToReplicate.colore;
    valore = CardToReplicate.valore;
  }
  
  public String GetExtendedColore()
  {
    return Colori[colore-1];
  }
  public String GetShortColore()
  {
    return ColoriShort[colore-1];
  }
  public carta(int SetValore, int SetColore) {
    valore = SetValore;
    colore = SetColore;
    giocata = false;
  }
  
  public carta() {
    // A default card is marked played so unused slots are skipped.
    valore = 1;
    colore = 1;
    giocata = true;
  }
}
