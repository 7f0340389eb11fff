/*
 * A JFrame subclass whose only constructor takes the title.
 */
package ch.talterio.jfw.gui;

import javax.swing.JFrame;

public class ResizableFrame extends JFrame {
	public ResizableFrame(String title) {
		super(title);
	}
}
