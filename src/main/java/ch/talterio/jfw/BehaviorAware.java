package ch.talterio.jfw;

/**
 * A component that holds listeners or bindings and releases them in destruct().
 */
public interface BehaviorAware {
	/**
	 * Releases the listeners or bindings this component registered.
	 */
	void destruct();
}
