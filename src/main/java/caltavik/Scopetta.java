package caltavik;

import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Entry point. It owns the whole game state and publishes itself through instance so other classes
 * can reach it.
 */
public class Scopetta extends MIDlet implements CommandListener {
public boolean DemoVersion = false;
public demo demo_frame = new demo("CaltaVik DEMO");
   //instance is needed to close the application by demo, but may be useful in other situations
   static Scopetta instance;
   //handler for all the text messages
   public messaggi MyMsg = new messaggi(0);
   //name of RMS file (used to store configuration parameters)
   private String CaltaVikRMS = "JMScpttaRMS";
   
   //game phase specification tag;
   public int game_phase = 0;
   public int game_phase_old = 0;
   public int game_phase_before_menu = 0;
    
   //Objects for the visual rappresentation
   public GUI gameGUI = new GUI(MyMsg);
   
   //Objects for the logical game
   //main deck
   public mazzo deck = new mazzo();
   //deck for the AI (initially emtpy, then updates as the game evolves
   public mazzo unknown = new mazzo();
   
   //the board
   public tavolo board = new tavolo();
   
   //players
   public giocatore human_player = new giocatore(MyMsg.human_name, MyMsg.human_name_short);
   public giocatore pc_player = new giocatore(MyMsg.pc_name, MyMsg.pc_name_short);
   public int mazziere = 0; //0: human first/ 1: computer first
   
   //the handler
   public ragioniere gestore_gioco = new ragioniere(board,human_player,pc_player, deck);
   
   //the help handler
   help h = new help(MyMsg);
   
   public void StartGame()
   {
      //set the initial game_phase (mischia + presentazione predefinito-->manca la parte in cui l'utente decide quale cosa fare)
      game_phase = -1;
      //decide the first player
      Random rgen = new Random();
      // Gives 0 or 1. Even for Integer.MIN_VALUE, whose abs stays negative, %2 gives 0.
      mazziere = Math.abs(rgen.nextInt())%2;
      
      //start a new game
      human_player.inizializza(true);
      pc_player.inizializza(true);
      // complete=true also clears the running totals, so a new game starts from zero.
      StartPartita();
           
   }
   
   public void StartPartita()
   {
      //set the initial game_phase (mischia + presentazione predefinito-->manca la parte in cui l'utente decide quale cosa fare)
      if (mazziere==0)
      {
        // mazziere is flipped on every round, so the players alternate who moves first.
        game_phase = 1;
        //human wins
        mazziere = 1;
      }
      else
      {
        game_phase = 2;
        //computer wins
        mazziere = 0;
      }
      //mischia, cancella & abilita il mazzo
      deck.mischia();
      // All 40 cards count as unseen again for the AI.
      unknown.inizializza();
      for (int i=0; i<board.max_carte_sul_tavolo; i++)
      {
        board.rimuovi_dal_tavolo(i);
      }
      
      //presentazione predefintia, inizializza il ragionere s enecessario (sia per i punti che per le pigliate)
      human_player.inizializza(false);
      pc_player.inizializza(false);
      //strange rule...let's follow the procedure that the winner wins as the last man
      
      //assegna le carte
      if (mazziere==0)
      {
        // The player who moves first is also dealt first.
        gestore_gioco.assegna_carte(deck,pc_player);
        gestore_gioco.assegna_carte(deck,human_player);
      }
      else
      {
        gestore_gioco.assegna_carte(deck,human_player);
        gestore_gioco.assegna_carte(deck,pc_player);
      }
      //imposta l'handler a iniziare scoprendo la carta sul tavolo
      board.inizializza(deck);
      
      //Show the board and the players cards
      gameGUI.repaint();
      //must show the computer card
      if (game_phase==2)
      {
        gameGUI.ShowTempMessage(MyMsg.my_turn,1500);
        // In phase 2 the computer moves immediately without waiting for input.
        gestore_gioco.pc_play();
      }
      else
      if (game_phase==1)
      {
        gameGUI.ShowTempMessage(MyMsg.your_turn,1500);
      }
    
   }
   
   private void write_config_file()
   {
     RecordStore rs = null;
     // Record layout: language, then height and width each split into hundreds and remainder. 208
     // is stored as 2 and 8.
     byte[] info = new byte[5];
     
     info[0] = (byte) MyMsg.CurrentLanguage;
     info[1] = (byte) (gameGUI.MyHeight/100);
     info[2] = (byte) (gameGUI.MyHeight%100);
     info[3] = (byte) (gameGUI.MyWidth/100);
     info[4] = (byte) (gameGUI.MyWidth%100);
     
     try
     {
       rs = RecordStore.openRecordStore(CaltaVikRMS, true );
       if (rs.getNumRecords()==0)
       {
         //record ids start at 1, so the record must exist before it can be set
         rs.addRecord(info, 0, 5);
       }
       rs.setRecord(1,info,0,5);
       // Any RecordStoreException is swallowed, so a failed save only loses the settings.
     }
     catch (RecordStoreException ex) { }
     finally
     {
       try { if (rs != null) rs.closeRecordStore(); } catch (RecordStoreException ex) { }
     }
   }
   
   private void read_config_file()
   {
     RecordStore rs = null;
     byte[] info = new byte[5];
     
    try
    {
        // false means the store is not created. If it is missing the exception is caught and the
        // defaults stay.
        rs = RecordStore.openRecordStore(CaltaVikRMS, false );
        rs.getRecord(1, info, 0);
        
        MyMsg.CurrentLanguage = info[0];
        MyMsg.set_messages();
        human_player.Nome = MyMsg.human_name;
        human_player.NomeShort = MyMsg.human_name_short;
        pc_player.Nome = MyMsg.pc_name;
        pc_player.NomeShort = MyMsg.pc_name_short;
        // Rebuilds the stored value, for example 2*100+8 = 208.
        gameGUI.MyHeight = info[1]*100+info[2];
        
        gameGUI.MyWidth = info[3]*100+info[4];
      
    }
    catch (RecordStoreException ex) {   }
    finally
    {
      try { if (rs != null) rs.closeRecordStore(); } catch (RecordStoreException ex) { }
    }
   }
    
   public Scopetta() {
       // instance is set here, before startApp, because quitApp, the AI and help all read it.
       instance = this;
   }

    protected void startApp() {
      //initialization the first time
      read_config_file();
      Init();
    }
    
    public void Init()
    {
    int Hbefore = gameGUI.getHeight();
    //set the reference of the application to the UI for menu interaction
    gameGUI.setFullScreenMode(true);
    // If full-screen mode did not change the height and none was stored, a height of 208 minus the
    // toolbar is assumed.
    if ((Hbefore==gameGUI.getHeight()) && (gameGUI.MyHeight<=0))
    {
      gameGUI.inizializza();
      gameGUI.MyHeight = 208-gameGUI.ToolBarSize;
    }
    
    //check if we have to go back to a previous phase (i.e. application is minimized and resorced)
      if (game_phase_old>0)
      {
        game_phase = game_phase_old; 
      }
      else
      {
        //presentation window (loading and just before the game starts) is opened inside the gameGUI package
        //mark it by negative value
        game_phase = -99;
        //visualize the basic GUI
        gameGUI.inizializza();
        gameGUI.LoadMainImages();
        Display.getDisplay(this).setCurrent( gameGUI );
        gameGUI.serviceRepaints();
        //load the cards images
        gameGUI.LoadCards();
        gameGUI.repaint();
        //start the game
        game_phase = -1;
      }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
      // Saving here means quitApp stores the settings before notifyDestroyed.
      write_config_file();
    }
    
  /* Call to quit the application. */
    public static void quitApp() {
        Display.getDisplay(instance).setCurrent(null);
        instance.destroyApp(true);
        // instance is cleared last because the calls above still need it.
        instance.notifyDestroyed();
        instance = null;
    }

    public void commandAction(Command command, Displayable displayable) {
    }
}
