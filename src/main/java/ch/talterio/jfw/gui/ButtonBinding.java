package ch.talterio.jfw.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Ties a button to its field: the button is enabled while the field is enabled and editable.
 */
public class ButtonBinding implements PropertyChangeListener {
	private JComponent field;
	private JButton button;

	public ButtonBinding(JComponent field, JButton button) {
		this.field = field;
		field.addPropertyChangeListener("enabled", this);
		field.addPropertyChangeListener("editable", this);
		attach(button);
	}
	public void attach(JButton button) {
		this.button = button;
		update();
	}
	public JButton getButton() {
		return button;
	}
	public void propertyChange(PropertyChangeEvent event) {
		update();
	}
	private void update() {
		if (button != null) {
			button.setEnabled(field.isEnabled() && (!(field instanceof JTextComponent) || ((JTextComponent)field).isEditable()));
		}
	}
}
