package ch.talterio.jfw.binding;

/**
 * An application object whose values are bound to fields by name.
 */
public interface BindingTarget {
	Object getValue(String name);

	/**
	 * Receives the value a Binding stores under its bound name.
	 */
	void setValue(String name, Object value);
}
