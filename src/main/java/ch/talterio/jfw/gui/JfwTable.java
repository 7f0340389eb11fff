/*
 * A JTable subclass that adds and overrides nothing.
 */
package ch.talterio.jfw.gui;

import javax.swing.JTable;

public class JfwTable extends JTable {
}
