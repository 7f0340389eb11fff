package ch.talterio.jfw.gui;

import javax.swing.border.AbstractBorder;

public class OfficeBorder extends AbstractBorder {
	public OfficeBorder(boolean top, boolean left, boolean bottom, boolean right) {
	}
}
