/*
 * Marker interface that declares no methods, so it adds no code.
 */
package ch.talterio.jfw.gui;

public interface ScaleExcludedContainer {
}
