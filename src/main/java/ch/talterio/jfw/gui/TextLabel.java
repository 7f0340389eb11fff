/*
 * A JLabel built from text and an optional alignment.
 */
package ch.talterio.jfw.gui;

import javax.swing.JLabel;

public class TextLabel extends JLabel {
	public TextLabel(String text) {
		super(text);
	}
	public TextLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}
}
