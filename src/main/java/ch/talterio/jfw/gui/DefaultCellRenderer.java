/*
 * A DefaultListCellRenderer created through its no-argument constructor.
 */
package ch.talterio.jfw.gui;

import javax.swing.DefaultListCellRenderer;

public class DefaultCellRenderer extends DefaultListCellRenderer {
	public DefaultCellRenderer(Object owner) {
		super();
	}
}
