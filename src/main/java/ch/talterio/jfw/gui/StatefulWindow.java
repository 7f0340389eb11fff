package ch.talterio.jfw.gui;

/**
 * Marks a dialog whose window state is restored when shown and saved when hidden.
 */
public interface StatefulWindow {
}
