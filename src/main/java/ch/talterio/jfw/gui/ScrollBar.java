/*
 * A JScrollBar created with a given orientation.
 */
package ch.talterio.jfw.gui;

import javax.swing.JScrollBar;

public class ScrollBar extends JScrollBar {
	public ScrollBar(int orientation) {
		super(orientation);
	}
}
