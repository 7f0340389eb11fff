package ch.talterio.jfw.gui;

import javax.swing.JTextField;

public class TitleField extends JTextField {
	public TitleField() {
		super();
		setEditable(false);
	}
}
