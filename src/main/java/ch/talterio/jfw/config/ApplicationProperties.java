package ch.talterio.jfw.config;

import java.util.Properties;

/**
 * Application settings over a set of defaults.
 */
public class ApplicationProperties extends Properties {
	public ApplicationProperties() {
		super();
	}
	public ApplicationProperties(Properties defaults) {
		// getProperty falls back to the defaults for missing keys; Hashtable's get() does not.
		super(defaults);
	}
}
