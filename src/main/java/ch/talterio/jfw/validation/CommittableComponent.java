/*
 * A component that can hand out the FieldState of its fields.
 */
package ch.talterio.jfw.validation;

public interface CommittableComponent {
	FieldState getFieldState();
}
