/*
 * A JTextArea with a dirty flag; setBehavior makes it read-only when given TextBehavior.READ_ONLY.
 */
package ch.talterio.jfw.gui;

import javax.swing.JTextArea;

public class TextBase extends JTextArea {
	private boolean dirty = false;
	public void setBehavior(int behavior) {
		TextBehavior.apply(this, behavior);
	}
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	public boolean isDirty() {
		return dirty;
	}
}
