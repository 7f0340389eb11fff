/*
 * Keeps program-wide key/value settings in a singleton that getInstance creates lazily. The static
 * load and store helpers are shared with UserSettings for its own file. Both helpers log I/O
 * failures as warnings and do not throw them.
 */
package ch.talterio.jfw;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The program's settings: key/value pairs in appsettings.properties in the program directory
 * (the working directory when no application exists). Read on first use, written by save().
 */
public class AppSettings {
	public static final String FILE_NAME = "appsettings.properties";
	static final Logger LOG = Logger.getLogger("jfw.AppSettings");
	/**
	 * The constructor reads JfwApplication.instance only once, so the file's directory is fixed by
	 * whichever state exists at the first getInstance call.
	 */
	private static AppSettings instance = null;
	private File file;
	private Properties values = new Properties();

	protected AppSettings() {
		String dir = JfwApplication.instance != null ? JfwApplication.instance.getProgramDir() : System.getProperty("user.dir");
		file = new File(dir, FILE_NAME);
		load(file, values);
	}
	/**
	 * A missing file leaves values as they were, and a read error is only logged, so callers
	 * always get an object back.
	 */
	static void load(File file, Properties values) {
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					values.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				LOG.warn("Cannot read " + file, e);
			}
		}
	}
	public static synchronized AppSettings getInstance() {
		if (instance == null)
			instance = new AppSettings();
		return instance;
	}
	public String getValue(String key) {
		return values.getProperty(key);
	}
	public void save() {
		store(file, values);
	}
	static void store(File file, Properties values) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				values.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LOG.warn("Cannot write " + file, e);
		}
	}
}
