/*
 * A JButton whose text constructor passes the text through FormatRegistry, so a "_" key becomes
 * its bundle message.
 */
package ch.talterio.jfw.gui;

import ch.talterio.jfw.FormatRegistry;

import javax.swing.Icon;
import javax.swing.JButton;

public class IconButton extends JButton {
	public IconButton() {
		super();
	}
	public IconButton(String text) {
		super(FormatRegistry.getInstance().translate(text));
	}
	public IconButton(Icon icon) {
		super(icon);
	}
}
