/*
 * Converts a value between its target form and its text form, in both directions.
 */
package ch.talterio.jfw.gui;

public interface ValueConverter {
	Object toText(Object targetValue);

	Object toTarget(Object textValue);
}
