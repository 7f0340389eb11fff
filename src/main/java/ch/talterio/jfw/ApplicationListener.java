package ch.talterio.jfw;

/**
 * Receives the states handed to JfwApplication.applyState.
 */
public interface ApplicationListener {
	/** @return false when the listener vetoes dispatching */
	boolean canDispatch();

	/**
	 * Called by ListenerRegistry.applyState, for every state or only the state it is registered
	 * for.
	 */
	void applyState(int state);
}
