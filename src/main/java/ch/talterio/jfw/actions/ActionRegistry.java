package ch.talterio.jfw.actions;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * Holds one shared instance per action class, made on the first request.
 */
public class ActionRegistry {
	private static Map actions = new HashMap();

	public static synchronized Action getAction(Class actionClass) {
		Action action = (Action) actions.get(actionClass);
		if (action == null) {
			try {
				// Needs an accessible no-argument constructor. On failure nothing is cached, and
				// the next request tries again.
				action = (Action) actionClass.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// One shared instance: disabling it affects every component that uses it.
			actions.put(actionClass, action);
		}
		return action;
	}
}
