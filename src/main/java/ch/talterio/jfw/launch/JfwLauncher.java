package ch.talterio.jfw.launch;

import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class JfwLauncher {
	public static JWindow getSplashScreen() {
		return null;
	}
	public static JProgressBar getProgressBar() {
		return null;
	}
}
