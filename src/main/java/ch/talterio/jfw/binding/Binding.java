package ch.talterio.jfw.binding;

/**
 * Ties a component to a value of a BindingTarget.
 */
public interface Binding {
	void bind(BindingTarget target, String name);

	BindingTarget getBindingTarget();

	String getBindingName();

	/**
	 * Writes the component's current value to the target under the bound name.
	 */
	void storeValue();
}
