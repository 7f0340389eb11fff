/*
 * A JPanel with JPanel's four constructors and an empty initComponents hook that subclasses may
 * override.
 */
package ch.talterio.jfw.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class PanelBase extends JPanel {
	public PanelBase() {
		super();
	}
	public PanelBase(LayoutManager layout) {
		super(layout);
	}
	public PanelBase(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}
	public PanelBase(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
	protected void initComponents() {
	}
}
