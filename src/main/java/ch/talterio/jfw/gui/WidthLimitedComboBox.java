package ch.talterio.jfw.gui;

import javax.swing.JComboBox;

public class WidthLimitedComboBox extends JComboBox {
	public int getMaxWidth() {
		return -1;
	}
}
