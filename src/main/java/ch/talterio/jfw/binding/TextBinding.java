package ch.talterio.jfw.binding;

import java.awt.Component;

public class TextBinding implements Binding {
	public TextBinding(Component component) {
	}
	public void bind(BindingTarget target, String name) {
	}
	public BindingTarget getBindingTarget() {
		return null;
	}
	public String getBindingName() {
		return null;
	}
	public void loadValue() {
	}
	public void storeValue() {
	}
}
