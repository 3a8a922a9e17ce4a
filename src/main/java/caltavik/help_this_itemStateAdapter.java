/*
 * Item-state listener that holds a help form. Its callback does nothing, so registering it leaves
 * the form's behaviour unchanged.
 */
package caltavik;

import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

class help_this_itemStateAdapter implements ItemStateListener {
  private help adaptee;
  help_this_itemStateAdapter(help adaptee) {
    this.adaptee = adaptee;
  }
  public void itemStateChanged(Item item) {
  }
  
  //empty constructor
  public help_this_itemStateAdapter()
  {
    super();
    try 
    {
      jbInit();
    }
    catch(Exception e) {
    }
  
  }
  void jbInit() throws Exception {
 }
}
