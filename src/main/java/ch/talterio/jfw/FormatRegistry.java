package ch.talterio.jfw;

import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Translates texts through the framework's message bundle and gives the locale's formats.
 * A text that starts with "_" is a key in the bundle; any other text passes through unchanged.
 */
public class FormatRegistry {
	public static final String BUNDLE_NAME = "ch.talterio.jfw.messages";
	private static FormatRegistry instance = null;
	private ResourceBundle bundle;

	protected FormatRegistry() {
		// getBundle throws MissingResourceException when the bundle is absent. The instance then
		// stays null, and the next call tries again.
		bundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static synchronized FormatRegistry getInstance() {
		if (instance == null)
			instance = new FormatRegistry();
		return instance;
	}

	public String translate(String text) {
		if (text == null || !text.startsWith("_"))
			return text;
		try {
			return bundle.getString(text);
		} catch (MissingResourceException e) {
			return text;
		}
	}

	public String translate(String pattern, Object[] arguments) {
		// Untranslated texts go through MessageFormat as well. A single quote starts a quoted
		// part, braces are placeholders, and a null pattern throws.
		return MessageFormat.format(translate(pattern), arguments);
	}

	/**
	 * The display text of a title: translated, null shown as empty.
	 */
	public String format(String text) {
		String result = translate(text);
		return result == null ? "" : result;
	}

	public NumberFormat getNumberFormat() {
		return NumberFormat.getNumberInstance();
	}
}
