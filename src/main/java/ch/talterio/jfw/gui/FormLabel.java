package ch.talterio.jfw.gui;

import ch.talterio.jfw.FormatRegistry;

import javax.swing.Icon;

/**
 * A formatted label
 *
 */
public class FormLabel extends BaseLabel {
	/**
	 * When true, setText appends ":" to any non-empty translated text that has no colon yet.
	 * JLabel's constructor calls setText before this field is set, so the constructors that take
	 * a text call setText again.
	 */
	private boolean colonSuffix = true;

	public FormLabel() {
		super();
	}
	
	public FormLabel(String text) {
		super(text);
		setText(text);
	}
	
	public FormLabel(String text, boolean colonSuffix) {
		// this() runs the superclass constructor before colonSuffix is assigned; setText is called
		// again afterwards so the flag applies to the initial text.
		this();
		this.colonSuffix = colonSuffix;
		setText(text);
	}
	
	public FormLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		setText(text);
	}
	
	public FormLabel(Icon image) {
		super(image);
	}
	
	public FormLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}
	
	public FormLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		setText(text);
	}
	
	/**
	 * Translates the text and appends a colon unless disabled or already present.
	 */
	public void setText(String text) {
		String mod = FormatRegistry.getInstance().format(text);
		// A colon anywhere in the text suppresses the suffix, not only at the end.
		if (colonSuffix && mod.length() > 0 && mod.indexOf(":") == -1) {
			mod += ":";
		}
		super.setRawText(mod);
	}
	
	public void setColonSuffix(boolean b) {
		colonSuffix=b;
	}
}
