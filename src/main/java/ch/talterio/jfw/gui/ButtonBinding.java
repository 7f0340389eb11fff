package ch.talterio.jfw.gui;

import javax.swing.JButton;
import javax.swing.JComponent;

public class ButtonBinding {
	public ButtonBinding(JComponent field, JButton button) {
	}
	public void attach(JButton button) {
	}
	public JButton getButton() {
		return null;
	}
}
