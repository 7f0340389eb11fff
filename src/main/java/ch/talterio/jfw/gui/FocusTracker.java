package ch.talterio.jfw.gui;

import java.awt.Component;

public class FocusTracker {
	/** the component that asked for the focus last */
	private static Component lastComponent;

	/**
	 * Keeps only the latest component; each call replaces the previous one.
	 */
	public static void track(Component component) {
		lastComponent = component;
	}
}
