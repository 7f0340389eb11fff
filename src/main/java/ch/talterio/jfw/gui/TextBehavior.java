package ch.talterio.jfw.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class TextBehavior {
	public static Font getDefaultFont() {
		return null;
	}
	public static Color getSelectedTextColor() {
		return null;
	}
	public static Color getSelectionColor() {
		return null;
	}
	public static void apply(JTextComponent component, int behavior) {
	}
	public static void attach(JTextField field, int maxLength) {
	}
	public static boolean isDirty(Container container) {
		return false;
	}
}
