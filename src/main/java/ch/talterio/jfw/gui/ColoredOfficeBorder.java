/*
 * An OfficeBorder that draws its lines in a given colour instead of the look-and-feel shadow
 * colour.
 */
package ch.talterio.jfw.gui;

import java.awt.Color;

public class ColoredOfficeBorder extends OfficeBorder {
	private Color color;

	public ColoredOfficeBorder(boolean top, boolean left, boolean bottom, boolean right, Color color) {
		super(top, left, bottom, right);
		this.color = color;
	}

	protected Color getLineColor() {
		return color;
	}
}
