/*
 * Marker interface that declares no methods.
 */
package ch.talterio.jfw.gui;

public interface Focusable {
}
