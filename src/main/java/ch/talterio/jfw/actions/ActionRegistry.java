package ch.talterio.jfw.actions;

import javax.swing.Action;

public class ActionRegistry {
	public static Action getAction(Class actionClass) {
		return null;
	}
}
