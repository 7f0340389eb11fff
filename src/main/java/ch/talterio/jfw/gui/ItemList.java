/*
 * A JList built from either a ListModel or an array of items.
 */
package ch.talterio.jfw.gui;

import javax.swing.JList;
import javax.swing.ListModel;

public class ItemList extends JList {
	public ItemList(ListModel model) {
		super(model);
	}
	public ItemList(Object[] items) {
		super(items);
	}
}
