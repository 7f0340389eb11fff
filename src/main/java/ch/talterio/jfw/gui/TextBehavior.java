package ch.talterio.jfw.gui;

import ch.talterio.jfw.tools.JfwUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * The look and the behaviours shared by the text fields.
 */
public class TextBehavior {
	public static final int READ_ONLY = 1;

	/**
	 * The text-field font, scaled as JfwUtil.scaleFonts scales, which skips FormattedField.
	 */
	public static Font getDefaultFont() {
		Font font = UIManager.getFont("TextField.font");
		if (!JfwUtil.isScalingEnabled()) {
			return font;
		}
		// Sizes are cut, not rounded: 11 at scale 1.25 gives 13. The UI font must exist, or
		// getSize throws.
		return new Font(font.getName(), font.getStyle(), (int) (font.getSize() * JfwUtil.getFontScale()));
	}
	public static Color getSelectedTextColor() {
		return UIManager.getColor("TextField.selectionForeground");
	}
	public static Color getSelectionColor() {
		return UIManager.getColor("TextField.selectionBackground");
	}
	public static void apply(JTextComponent component, int behavior) {
		// Any value other than READ_ONLY, for example 0, leaves the field editable.
		component.setEditable(behavior != READ_ONLY);
	}
	/**
	 * Sizes the field for its maximum length.
	 */
	public static void attach(JTextField field, int maxLength) {
		// The column count sets the preferred width in character widths; the length itself is not
		// limited here.
		field.setColumns(maxLength);
	}
	/**
	 * @return true if any Dirtyable inside the container is dirty
	 */
	public static boolean isDirty(Container container) {
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Searches depth first and stops at the first dirty component. A clean Dirtyable is
			// still searched inside.
			if (components[i] instanceof Dirtyable && ((Dirtyable)components[i]).isDirty()) {
				return true;
			}
			if (components[i] instanceof Container && isDirty((Container)components[i])) {
				return true;
			}
		}
		return false;
	}
}
