package ch.talterio.jfw.Q;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Stand-in for the action ActionButton names by its hidden class name. What the real action
 * does when fired is hidden, so this one does nothing more than any plain Action.
 */
public class $A extends AbstractAction {
	/**
	 * Firing it changes nothing. Only AbstractAction's enabled state and properties are kept.
	 */
	public void actionPerformed(ActionEvent e) {
	}
}
