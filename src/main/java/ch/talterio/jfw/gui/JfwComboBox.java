/*
 * A JComboBox with a dirty flag that starts false and changes only through setDirty.
 */
package ch.talterio.jfw.gui;

import javax.swing.JComboBox;

public class JfwComboBox extends JComboBox implements Dirtyable {
	private boolean dirty = false;
	public boolean isDirty() {
		return dirty;
	}
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
