package ch.talterio.jfw.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * The border a field wears: it paints the border set on the field and, left of it, a stripe
 * marking a mandatory field.
 */
public class EditSupport extends AbstractBorder implements EditSupportable {
	private static final int MARKER_WIDTH = 3;
	private static final Color MARKER_COLOR = new Color(230, 150, 0);

	private JComponent component;
	private Border border;
	private boolean mandatory;

	public EditSupport(JComponent component) {
		this.component = component;
	}
	/**
	 * @return this, wrapped around the given border (or around the border an earlier EditSupport
	 * wrapped)
	 */
	public Border wrapBorder(Border border) {
		// Unwraps an earlier EditSupport, so installing twice still paints one stripe and adds one
		// margin.
		if (border instanceof EditSupport) {
			border = ((EditSupport)border).border;
		}
		this.border = border;
		return this;
	}
	/**
	 * Wraps the field's current border and sets this as the field's border.
	 */
	public void install() {
		component.setBorder(wrapBorder(component.getBorder()));
	}
	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
		// Repainted so the stripe appears or disappears at once.
		component.repaint();
	}
	public boolean isMandatory() {
		return mandatory;
	}
	public Insets getBorderInsets(Component c, Insets insets) {
		if (border != null) {
			Insets inner = border.getBorderInsets(c);
			insets.set(inner.top, inner.left, inner.bottom, inner.right);
		} else {
			insets.set(0, 0, 0, 0);
		}
		// The margin is reserved even when the field is not mandatory, so the text does not shift
		// when the flag changes. Inner insets 2,2,2,2 give 2,5,2,2.
		insets.left += MARKER_WIDTH;
		return insets;
	}
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (border != null) {
			// The inner border is painted right of the stripe, narrowed by the stripe's width.
			border.paintBorder(c, g, x + MARKER_WIDTH, y, width - MARKER_WIDTH, height);
		}
		if (mandatory) {
			g.setColor(MARKER_COLOR);
			g.fillRect(x, y, MARKER_WIDTH, height);
		}
	}
}
