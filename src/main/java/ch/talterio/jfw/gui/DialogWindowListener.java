package ch.talterio.jfw.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a BaseDialog through its close() when the window's close box is used.
 */
public class DialogWindowListener extends WindowAdapter {
	/**
	 * The window must be a BaseDialog. close() runs the dialog's own closing steps.
	 */
	public void windowClosing(WindowEvent e) {
		((BaseDialog) e.getWindow()).close();
	}
}
