/*
 * Keeps buttons' enabled state in step with a field. Any change to enabled or editable, and each
 * attach, recomputes one state and applies it to every button in a list that holds no duplicates.
 */
package ch.talterio.jfw.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Ties buttons to their field: each button is enabled while the field is enabled and editable.
 */
public class ButtonBinding implements PropertyChangeListener {
	private JComponent field;
	private List buttons = new ArrayList();

	public ButtonBinding(JComponent field, JButton button) {
		this.field = field;
		field.addPropertyChangeListener("enabled", this);
		field.addPropertyChangeListener("editable", this);
		attach(button);
	}
	public void attach(JButton button) {
		if (button != null && !buttons.contains(button)) {
			buttons.add(button);
		}
		// Runs even for a null or already attached button, so the field's current state is pushed
		// at once.
		update();
	}
	public void setButton(JButton button) {
		buttons.clear();
		attach(button);
	}
	public JButton getButton() {
		return buttons.isEmpty() ? null : (JButton)buttons.get(0);
	}
	public void propertyChange(PropertyChangeEvent event) {
		update();
	}
	private void update() {
		// A field that is not a JTextComponent counts as editable, so for it only the enabled flag
		// matters.
		boolean enabled = field.isEnabled() && (!(field instanceof JTextComponent) || ((JTextComponent)field).isEditable());
		for (Iterator i = buttons.iterator(); i.hasNext();) {
			((JButton)i.next()).setEnabled(enabled);
		}
	}
}
