package ch.talterio.jfw.gui;

import javax.swing.text.PlainDocument;

public class LengthLimitedDocument extends PlainDocument {
	private int maxLength;
	public LengthLimitedDocument(int maxLength) {
		this.maxLength = maxLength;
	}
	public int getMaxLength() {
		return maxLength;
	}
}
