package caltavik;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Help pages come from a text file. The first row is the page count. Each page then has a "[pN]"
 * row followed by a title row, an image path row or "null", and a text row.
 */
public class help extends Form implements CommandListener {
  Command CmdExit ;
  Command CmdPrevious;
  Command CmdNext;
  
  //ImageItem is at index 1, pag item at index 0
  ImageItem image_field = new ImageItem("",null,ImageItem.LAYOUT_DEFAULT,"");
  //StringItem is at index 2
  StringItem string_field = new StringItem("","");
  //StringItem for the page number
  StringItem pag_field = new StringItem("","");
  //current page
  int page_index = 1;
  //max number of pages
  int max_pages = 0;
  //path for images
  String help_path = "/help";
  /**
   * Replaced in configure by the language-specific help_file.
   */
  String cfg_path = "/help/help_en.txt";
  //image to user when the requested image cannot be loaded
  String null_path = "/help/empty.png";

  
  public help(messaggi in_msg_handler) {
    super("help");
    try {
      jbInit(in_msg_handler);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public void configure(messaggi msg_handler)
  {
    //remove commands, because this could be the second call to this method (the first is during initialization)
    if (CmdExit != null)
    {
      removeCommand(CmdExit);
      removeCommand(CmdPrevious);
      removeCommand(CmdNext);
    }
    
    CmdExit = new Command( msg_handler.back_to_game, Command.ITEM, 3 );
    CmdPrevious = new Command( msg_handler.previous_pag, Command.ITEM, 2);
    CmdNext =new Command(msg_handler.next_pag, Command.ITEM, 1);
    //Setting order
    addCommand(CmdPrevious);
    addCommand(CmdNext);
    addCommand(CmdExit);
    setCommandListener( this );
    
    cfg_path = "/help/"+msg_handler.help_file;
    
    //read the number of max_pages
    max_pages = ReadNumberOfPages();
  }
  
  private void jbInit(messaggi msg_handler) throws Exception {
    //initialization according to the message handler (could be changed later if the user changes the language)
    configure(msg_handler);
    
    //Set items of the form
    append(pag_field);
    append(image_field);
    append(string_field);
    image_field.setLabel("");
    image_field.setLayout(Item.LAYOUT_VSHRINK|Item.LAYOUT_SHRINK|Item.LAYOUT_CENTER);
    //if the default image cannot be loaded an exception is thrown and the help cannot be installed
    image_field.setImage(  Image.createImage("/generic/icon.png"));
    string_field.setLayout(Item.LAYOUT_VSHRINK|Item.LAYOUT_SHRINK|Item.LAYOUT_LEFT);
    string_field.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_ITALIC,Font.SIZE_SMALL));
    string_field.setText("...");
    pag_field.setFont(Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL));
    pag_field.setLayout(Item.LAYOUT_VSHRINK|Item.LAYOUT_SHRINK|Item.LAYOUT_TOP);
    pag_field.setText("0/0, ...");
    pag_field.setPreferredSize(199,29);
    //set the first page
    set_page();
    
    setTitle("CaltaVik help");
  }
  
  private int ReadNumberOfPages()
  {
    InputStream is = null;
    int Result = 0;
      
    try
    {
      is = this.getClass().getResourceAsStream(cfg_path);
      // The count must be the first row of the file.
      Result = Integer.parseInt(ReadFileRow(is).trim());
      is.close();
    }
    catch (IOException ex) { ; }
    
    return Result;
  }
  
  public void set_page()
  {
    InputStream is = null;
    String row_to_search = "";
    String img_path = "";
    
    // to write the menu
    try
    {
      is = this.getClass().getResourceAsStream(cfg_path);
      //look for page information
      row_to_search = "[p"+page_index+"]";
      // Skips rows until the marker of the current page. The next three rows are title, image and
      // text, in that order.
      while (!ReadFileRow(is).trim().equals(row_to_search))
      {
        ;//do nothing
      }
      
      //print the page number in field 0
      pag_field.setText("["+page_index+"/"+max_pages+"]: "+ReadFileRow(is));
      //check if image path exists
      try
      {
      // If the image fails to load, the previous image stays but the text is still updated.
      img_path = ReadFileRow(is).trim();
      
      if (!img_path.equals("null"))
        {
          // The path is appended straight to help_path, so it needs a leading "/".
          image_field.setImage(Image.createImage(help_path+img_path));
        }
      else
        {
          //restore the empty page href
          image_field.setImage(Image.createImage(null_path));
        }
      }
      catch (IOException ex) { ; }
      
      //set the page text
      string_field.setText(ReadFileRow(is));
     
      
      is.close();
    }
    catch (IOException ex) { ; }
  }
  
  
  /**
   * Reads one row without its newline. A row also ends once available() reports one byte or fewer
   * left, and the character just read is then dropped.
   */
  private String ReadFileRow(InputStream is)
  {
    String TempRow = "";
    boolean continua = true;
    char Carattere;
    int c;
    
    try
    {
      while (continua)
      {
        c = is.read();
        if ((c!= '\n') && (is.available()>1))
        {
          Carattere = (char) c;
          TempRow = TempRow+Carattere;
        }
        else
        {
          continua = false;
        }
      }
    }
    catch (IOException ex)
    {
      ;//do nothing
    }
       
     return TempRow;
  } //end of ReadFileRow
  
  
  public void commandAction(Command c, Displayable s)
  { 
    if( c == CmdExit )
    {
      
      Display.getDisplay(Scopetta.instance).setCurrent(Scopetta.instance.gameGUI);
    }
    else
    if (c == CmdNext)
    {
      // Wraps forward. With 5 pages, page 5 goes to 1.
      page_index = (page_index%max_pages)+1;
      set_page();
    }
    else
    if (c== CmdPrevious)
    {
      //decrement the page
      page_index--;
      // Wraps backward from page 1 to the last page.
      if (page_index==0) {page_index = max_pages;}
      set_page();
    }
  }
  
  //empty constructor (for inheritance)
  public help()
  {
    // This constructor adds no items, commands or listener.
    super("");
    try {
      jbInit();
      }
      catch(Exception e) {
      }
  }
  
  void jbInit() throws Exception {
 }
}
