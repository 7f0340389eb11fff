/*
 * Icon button bound to a shared action looked up by class; clicking it does not request keyboard
 * focus.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.actions.ActionRegistry;

public class ActionButton
  extends IconButton
{
  static Class actionClass;
  
  public ActionButton()
  {
    // The class is resolved once and cached in actionClass for every later button.
    setAction(ActionRegistry.getAction(actionClass == null ? (actionClass = loadClass("ch.talterio.jfw.Q.$A")) : actionClass));
    
    setRequestFocusEnabled(false);
  }
  
  static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      NoClassDefFoundError error = new NoClassDefFoundError();
      error.initCause(e);
      throw error;
    }
  }
}
