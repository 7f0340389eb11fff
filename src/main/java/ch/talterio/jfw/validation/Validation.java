package ch.talterio.jfw.validation;

/**
 * The result of a FieldState's validation.
 */
public interface Validation {
	/**
	 * True when the validated values are not accepted.
	 */
	boolean isInvalid();
}
