/*
 * A JLabel whose constructors all pass their arguments straight to JLabel's matching constructor.
 */
package ch.talterio.jfw.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

public class BaseLabel extends JLabel {
	public BaseLabel() {
		super();
	}
	public BaseLabel(String text) {
		super(text);
	}
	public BaseLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}
	public BaseLabel(Icon image) {
		super(image);
	}
	public BaseLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}
	public BaseLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}
	/**
	 * Calls JLabel's own setText directly, so any setText override in a subclass is bypassed.
	 */
	public void setRawText(String text) {
		super.setText(text);
	}
}
