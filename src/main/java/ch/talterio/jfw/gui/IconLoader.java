/*
 * Loads an icon by file name from the framework's resource package through ResourceLoader.
 */
package ch.talterio.jfw.gui;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import ch.talterio.jfw.ResourceLoader;

public class IconLoader {
	public static Icon loadIcon(String name) {
		return new ImageIcon(ResourceLoader.getInstance().getResource(name));
	}
}
