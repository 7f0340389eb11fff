/*
 * A read-only text field coloured like an active internal-frame title, using the look and feel's
 * colours.
 */
package ch.talterio.jfw.gui;

import javax.swing.JTextField;
import javax.swing.UIManager;

public class TitleField extends JTextField {
	public TitleField() {
		super();
		setEditable(false);
		setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
		setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
	}
}
