/*
 * Exposes a nested Clearable through getContent, plus a clear operation.
 */
package ch.talterio.jfw.gui;

public interface Clearable {
	Clearable getContent();

	void clear();
}
