package ch.talterio.jfw;

import java.io.File;
import java.util.Properties;

/**
 * The user's settings (e.g. window bounds): key/value pairs in usersettings.properties in the
 * user-settings directory given to JfwApplication (the home directory when there is none).
 * Read on first use, written by save().
 */
public class UserSettings {
	public static final String FILE_NAME = "usersettings.properties";
	private static UserSettings instance = null;
	private File file;
	private Properties values = new Properties();

	protected UserSettings() {
		// No application, or a null or empty directory, falls back to the home directory.
		String dir = JfwApplication.instance != null ? JfwApplication.instance.getUserSettingsDir() : null;
		if (dir == null || dir.length() == 0)
			dir = System.getProperty("user.home");
		file = new File(dir, FILE_NAME);
		// Shares AppSettings' reading and writing, so failures are logged under its logger and not
		// thrown.
		AppSettings.load(file, values);
	}
	public static synchronized UserSettings getInstance() {
		if (instance == null)
			instance = new UserSettings();
		return instance;
	}
	public String get(String key) {
		return values.getProperty(key);
	}
	/**
	 * A null value removes the key.
	 */
	public void put(String key, String value) {
		// Properties rejects null values, so a null value removes the key. Changes stay in memory
		// until save().
		if (value == null)
			values.remove(key);
		else
			values.setProperty(key, value);
	}
	public void save() {
		AppSettings.store(file, values);
	}
}
