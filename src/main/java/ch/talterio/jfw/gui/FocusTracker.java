package ch.talterio.jfw.gui;

import java.awt.Component;

public class FocusTracker {
	public static void track(Component component) {
	}
}
