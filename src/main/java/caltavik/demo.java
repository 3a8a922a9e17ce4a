/*
 * Builds the demo notice screen, a form with one expanding text item and an Exit command. The form
 * is its own command listener, so pressing Exit ends the whole application through the shared quit
 * routine.
 */
package caltavik;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

public class demo extends Form implements CommandListener {
    Command CmdExit = new Command( "Exit", Command.EXIT, 2 );

    public demo(String s) {
      super("CaltaVik DEMO");
      try {
        jbInit();
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }

    public void commandAction(Command c, Displayable s)
    {
      if( c == CmdExit ) {
        Scopetta.quitApp();
      }
    }
    
    private void jbInit() throws Exception {
      TextBox.setLayout(Item.LAYOUT_EXPAND|Item.LAYOUT_VEXPAND);
      TextBox.setText("DEMO VERSION, contact info@cardgames.example or visit http://cardgames.example");
      append(TextBox);
      
      addCommand( CmdExit);
      setCommandListener( this );
    }
    
    /**
     * Field initializers run before the constructor body, so TextBox already exists when jbInit
     * uses it, even though it is declared below.
     */
    StringItem stringItem = new StringItem("","");//initialize with empty
    StringItem TextBox = new StringItem("","");
    
}
