package ch.talterio.jfw.gui;

import javax.swing.Action;
import javax.swing.JPopupMenu;

public class ContextMenu extends JPopupMenu {
	public Action getDefaultAction() {
		return null;
	}
}
