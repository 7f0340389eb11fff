package ch.talterio.jfw.gui;

import javax.swing.Icon;

public class IconLoader {
	public static Icon loadIcon(String name) {
		return null;
	}
}
