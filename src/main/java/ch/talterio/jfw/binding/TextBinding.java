/*
 * Copies a component's current text into a BindingTarget, under the name given to bind, each time
 * storeValue is called.
 */
package ch.talterio.jfw.binding;

import java.awt.Component;

import javax.swing.text.JTextComponent;

/**
 * Binds the text of a text component to a value of a BindingTarget.
 */
public class TextBinding implements Binding {
	private Component component;
	private BindingTarget target;
	private String name;

	public TextBinding(Component component) {
		this.component = component;
	}
	public void bind(BindingTarget target, String name) {
		this.target = target;
		this.name = name;
	}
	public BindingTarget getBindingTarget() {
		return target;
	}
	public String getBindingName() {
		return name;
	}
	/**
	 * Before bind the target is null and nothing is stored; the component must be a JTextComponent
	 * for the cast to succeed.
	 */
	public void storeValue() {
		if (target != null) {
			target.setValue(name, ((JTextComponent)component).getText());
		}
	}
}
