/*
 * A JScrollPane that shows the given component as its view.
 */
package ch.talterio.jfw.gui;

import java.awt.Component;

import javax.swing.JScrollPane;

public class ItemScroll extends JScrollPane {
	public ItemScroll(Component view) {
		super(view);
	}
}
