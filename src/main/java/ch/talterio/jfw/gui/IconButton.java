package ch.talterio.jfw.gui;

import javax.swing.Icon;
import javax.swing.JButton;

public class IconButton extends JButton {
	public IconButton() {
		super();
	}
	public IconButton(String text) {
		super(text);
	}
	public IconButton(Icon icon) {
		super(icon);
	}
}
