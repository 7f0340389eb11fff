package ch.talterio.jfw.gui;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * A context menu with a default action, run by a double click or Enter in its component.
 */
public class ContextMenu extends JPopupMenu {
	private Action defaultAction;

	/**
	 * A double click or Enter runs this action; null means there is none.
	 */
	public Action getDefaultAction() {
		return defaultAction;
	}
}
