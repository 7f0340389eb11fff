/*
 * The mandatory flag, implemented by EditSupport, which paints a stripe while the flag is set.
 */
package ch.talterio.jfw.gui;

public interface EditSupportable {
	void setMandatory(boolean mandatory);

	boolean isMandatory();
}
