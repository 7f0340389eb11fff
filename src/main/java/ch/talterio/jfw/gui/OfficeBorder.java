/*
 * Paints a one-pixel line on each side chosen in the constructor. The colour comes from
 * getLineColor, which subclasses may replace.
 */
package ch.talterio.jfw.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/**
 * a one pixel line on each of the given sides
 */
public class OfficeBorder extends AbstractBorder {
	private boolean top;
	private boolean left;
	private boolean bottom;
	private boolean right;

	public OfficeBorder(boolean top, boolean left, boolean bottom, boolean right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	protected Color getLineColor() {
		return UIManager.getColor("controlShadow");
	}

	/**
	 * Lines sit on the outermost pixels: for a width of 10, the right line is drawn at x + 9,
	 * inside the one-pixel inset reported for that side.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(getLineColor());
		if (top)
			g.drawLine(x, y, x + width - 1, y);
		if (left)
			g.drawLine(x, y, x, y + height - 1);
		if (bottom)
			g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
		if (right)
			g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
	}

	/**
	 * Each chosen side gets an inset of 1 and every other side 0, so content never overlaps a
	 * drawn line.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = top ? 1 : 0;
		insets.left = left ? 1 : 0;
		insets.bottom = bottom ? 1 : 0;
		insets.right = right ? 1 : 0;
		return insets;
	}
}
