package ch.talterio.jfw.launch;

import javax.swing.JProgressBar;
import javax.swing.JWindow;

/**
 * Holds the splash window and progress bar a launcher already showed in this process; a launcher
 * sets them, and they stay null when none did.
 */
public class JfwLauncher {
	/**
	 * Protected and static, so a launcher class can set them before any instance exists.
	 */
	protected static JWindow splashScreen = null;
	protected static JProgressBar progressBar = null;

	public static JWindow getSplashScreen() {
		return splashScreen;
	}
	public static JProgressBar getProgressBar() {
		return progressBar;
	}
}
