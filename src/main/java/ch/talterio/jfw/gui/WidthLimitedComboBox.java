/*
 * A JComboBox that reports a maximum width, starting at -1.
 */
package ch.talterio.jfw.gui;

import javax.swing.JComboBox;

public class WidthLimitedComboBox extends JComboBox {
	private int maxWidth = -1;

	public int getMaxWidth() {
		return maxWidth;
	}
}
