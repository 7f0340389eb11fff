/*
 * A dirty flag that TextBehavior.isDirty looks for in every nested component.
 */
package ch.talterio.jfw.gui;

public interface Dirtyable {
	boolean isDirty();

	void setDirty(boolean dirty);
}
