/*
 * Declares getFont, which every java.awt.Component subclass already provides.
 */
package ch.talterio.jfw.gui;

public interface FontComponent {
	java.awt.Font getFont();
}
