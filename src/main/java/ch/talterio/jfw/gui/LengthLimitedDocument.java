package ch.talterio.jfw.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document that refuses any insert or replace which would make it longer than its maximum
 * length; the current text stays as it is.
 */
public class LengthLimitedDocument extends PlainDocument {
	private int maxLength;
	public LengthLimitedDocument(int maxLength) {
		this.maxLength = maxLength;
	}
	public int getMaxLength() {
		return maxLength;
	}
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		// The whole text is refused, never cut. With 3 of 5 characters used, inserting "def"
		// inserts nothing. A null text passes on.
		if (text != null && getLength() + text.length() > maxLength) {
			return;
		}
		super.insertString(offset, text, attributes);
	}
	// checked before the selection is removed, so a refused paste keeps the selected text
	public void replace(int offset, int length, String text, AttributeSet attributes) throws BadLocationException {
		if (text != null && getLength() - length + text.length() > maxLength) {
			return;
		}
		// super.replace removes the selection first, then calls insertString, whose check sees the
		// shorter text.
		super.replace(offset, length, text, attributes);
	}
}
