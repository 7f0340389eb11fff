package ch.talterio.jfw.init;

import javax.swing.UIManager;

/**
 * The framework's start-up hook: registers what the framework's own components need.
 */
public class Initializer {
	private static Initializer instance = null;

	/**
	 * Synchronized, so threads calling at start-up share one lazily created instance.
	 */
	public static synchronized Initializer getInstance() {
		if (instance == null)
			instance = new Initializer();
		return instance;
	}

	public void initialize() {
		// FloatingPanel asks for this UI class id; a panel UI draws it like any JPanel.
		UIManager.put("JfwFloatingPanelUI", "javax.swing.plaf.basic.BasicPanelUI");
	}
}
