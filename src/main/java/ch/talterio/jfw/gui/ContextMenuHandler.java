/*
 * Gives a Swing component a right-click context menu and a default action, using the host both as
 * the Bindable that supplies menu and flags and as the JComponent the listeners attach to.
 * setContextMenuEnabled installs one cached mouse listener that selects the table row under the
 * cursor and shows the host's menu on a popup trigger, and runs the menu's default action on a
 * double click. setDoubleClickTriggersDefaultAction binds Enter to that same default action. A
 * component without its own menu uses the one of its nearest Bindable ancestor.
 */
package ch.talterio.jfw.gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

public class ContextMenuHandler {
  //Private Properties
  private final JComponent component;
  /**
   * Same object as component, seen as Bindable; its getters are read at event time, so menu and
   * flag changes apply without re-registering listeners.
   */
  private Bindable owner;

  private boolean contextMenuEnabled=false;
  private boolean doubleClickTriggersDefaultAction=false;
  private ContextMenu contextPopupMenu=null;
  private MouseAdapter mouseHandler=null;


  /**
   * The host must also be a JComponent, otherwise the cast throws ClassCastException.
   */
  protected ContextMenuHandler(Bindable host) {
    owner=host;
    component=(JComponent)host;
  }

  protected void showPopup(JComponent component, MouseEvent e) {
    selectRowAtPoint(component, e); //..und die Zeile unter dem Mauszeiger selektieren, um ContextMenuAktionen sinnvoll zu unterstützen.
    owner.getContextPopupMenu().show(component, e.getX(), e.getY());
  }

  /**
   * Only JTables are affected; rowAtPoint returns -1 below the last row, and then the selection
   * stays as it is.
   */
  protected void selectRowAtPoint(JComponent component, MouseEvent e) {
    if (component instanceof JTable) {
      int r=((JTable)component).rowAtPoint(e.getPoint());
      if (r>=0) ((JTable)component).setRowSelectionInterval(r, r);
    }
  }

  /**
   * Without a menu of its own, the search starts at the parent and returns the menu of the first
   * Bindable ancestor, which may itself delegate further up; with no such ancestor the result is
   * null.
   */
  protected ContextMenu getContextPopupMenu() {
    if (contextPopupMenu==null) {
      Bindable host=findHost(component.getParent());
      if (host!=null) return host.getContextPopupMenu();
    }
    return contextPopupMenu;
  }

  protected boolean isContextMenuEnabled() {
    return contextMenuEnabled;
  }

  protected void setContextPopupMenu(ContextMenu menu) {
    contextPopupMenu=menu;
  }

  protected void setContextMenuEnabled(boolean enabled) {
    // The same cached handler is removed first, so enabling twice adds it only once.
    contextMenuEnabled=enabled;
    component.removeMouseListener(getMouseHandler());
    if (enabled) component.addMouseListener(getMouseHandler());
  }

  protected void setDoubleClickTriggersDefaultAction(boolean defaultaction) {
    doubleClickTriggersDefaultAction=defaultaction;
    // The action is found through the "Jfw_Default_Action" key when Enter is pressed, while focus
    // is in the component or any of its descendants.
    component.getActionMap().put("Jfw_Default_Action", new DefaultAction());
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Jfw_Default_Action");
  }

  protected boolean isDoubleClickTriggersDefaultAction() {
    return doubleClickTriggersDefaultAction;
  }



  /**
   * Recursion stops at the first Bindable or at the top of the hierarchy, where a null control
   * yields null.
   */
  private Bindable findHost(Component control) {
    Bindable host=null;
    if (control!=null && !(control instanceof Bindable)) {
      host=findHost(control.getParent());
    }
    else host=(Bindable)control;
    return host;
  }


  /**
   * Lazily creates the mouse listener that shows the context menu on popup trigger
   * and runs the default action on double click.
   */
  private MouseAdapter getMouseHandler() {
    if (mouseHandler==null) mouseHandler=new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
          // Checked on both press and release because platforms differ in which of the two reports
          // the popup trigger.
          if (e.isPopupTrigger() && owner.isContextMenuEnabled() && owner.getContextPopupMenu() != null) {
            showPopup(component, e);
          }
        }

        public void mouseReleased(MouseEvent e) {
          if (e.isPopupTrigger() && owner.isContextMenuEnabled() && owner.getContextPopupMenu() != null) {
            showPopup(component, e);
          }
        }

        public void mouseClicked(MouseEvent e) {
          // Runs only on a non-trigger double click when the menu exists and its default action is
          // present and enabled; the synthetic event has the component as source, id 0 and a null
          // command.
          if ( ( !e.isPopupTrigger()) && e.getClickCount() == 2 && owner.isContextMenuEnabled() && owner.getContextPopupMenu() != null &&
              owner.getDoubleClickTriggersDefaultAction() && owner.getContextPopupMenu().getDefaultAction() != null &&
              owner.getContextPopupMenu().getDefaultAction().isEnabled()) {
            owner.getContextPopupMenu().getDefaultAction().actionPerformed(new ActionEvent(component, 0, null));
          }
        }
      };
    return mouseHandler;
  }



  /**
   * Used for the Enter key; the menu and its default action are looked up on each call, so a menu
   * set later is still found.
   */
  private class DefaultAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      if (owner.getContextPopupMenu() != null && owner.getContextPopupMenu().getDefaultAction() != null &&
          owner.getContextPopupMenu().getDefaultAction().isEnabled()) {
        owner.getContextPopupMenu().getDefaultAction().actionPerformed(e);
      }
    }
  }
}
