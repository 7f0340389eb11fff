package ch.talterio.jfw.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class TitleBar extends JPanel {
	public TitleBar() {
		super(new BorderLayout());
	}
}
