/*
 * Marker interface with no methods to implement.
 */
package ch.talterio.jfw.gui;

public interface Resettable {
}
