package ch.talterio.jfw.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

public class InputVerifiers {
	/** accepts every input, so the focus may always leave */
	private static InputVerifier defaultVerifier = new InputVerifier() {
		public boolean verify(JComponent input) {
			return true;
		}
	};

	public static InputVerifier getDefault() {
		return defaultVerifier;
	}
}
