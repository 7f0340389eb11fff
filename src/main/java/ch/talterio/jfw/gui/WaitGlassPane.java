package ch.talterio.jfw.gui;

import javax.swing.JComponent;

public class WaitGlassPane extends JComponent {
	public void startWait() {
	}
	public void startWaitFullScreen() {
	}
	public void stopWait() {
	}
}
