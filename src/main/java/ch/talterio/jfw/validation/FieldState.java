package ch.talterio.jfw.validation;

import java.awt.Component;

/**
 * The application's state of a form's fields: flags, limits and formats by field name.
 */
public interface FieldState {
	void register(Component field, int behavior);

	/**
	 * Queries go by field name, not by the component given to register.
	 */
	boolean isMandatory(String name);

	int getMaxLength(String name);

	Object getProperty(String name, String property);

	void refresh();

	Validation getValidation();
}
