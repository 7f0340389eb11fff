package ch.talterio.jfw.gui;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

public class EditSupport extends AbstractBorder implements EditSupportable {
	public EditSupport(JComponent component) {
	}
	public Border wrapBorder(Border border) {
		return border;
	}
	public void install() {
	}
	public void setMandatory(boolean mandatory) {
	}
	public boolean isMandatory() {
		return false;
	}
}
