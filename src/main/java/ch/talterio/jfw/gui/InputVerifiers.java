package ch.talterio.jfw.gui;

import javax.swing.InputVerifier;

public class InputVerifiers {
	public static InputVerifier getDefault() {
		return null;
	}
}
