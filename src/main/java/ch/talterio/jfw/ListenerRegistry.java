/*
 * Dispatches application states. canDispatch asks every handler and listener and stops at the
 * first veto. applyState gives a state to the one handler registered for it, then to all listeners
 * in the order they were added.
 */
package ch.talterio.jfw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One handler per state, and listeners that receive every state.
 */
public class ListenerRegistry {
	/**
	 * Keyed by the boxed state, so registering a second handler for the same state replaces the
	 * first.
	 */
	private HashMap handlers = new HashMap();
	private ArrayList listeners = new ArrayList();

	public void registerHandler(ApplicationListener listener, int state) {
		handlers.put(new Integer(state), listener);
	}
	public void unregisterHandler(int state) {
		handlers.remove(new Integer(state));
	}
	/**
	 * No duplicate check: a listener added twice receives every state twice.
	 */
	public void registerListener(ApplicationListener listener) {
		listeners.add(listener);
	}
	/**
	 * @return true only while every handler and listener agrees
	 */
	public boolean canDispatch() {
		for (Iterator i = handlers.values().iterator(); i.hasNext();) {
			if (!((ApplicationListener) i.next()).canDispatch())
				return false;
		}
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			if (!((ApplicationListener) i.next()).canDispatch())
				return false;
		}
		return true;
	}
	public void applyState(int state) {
		ApplicationListener handler = (ApplicationListener) handlers.get(new Integer(state));
		if (handler != null)
			handler.applyState(state);
		for (Iterator i = listeners.iterator(); i.hasNext();)
			((ApplicationListener) i.next()).applyState(state);
	}
}
