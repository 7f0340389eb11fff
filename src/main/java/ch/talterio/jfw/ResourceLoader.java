package ch.talterio.jfw;

import java.net.URL;

/**
 * Finds the framework's resources (images, bundles) by name, in the package ch/talterio/jfw/resources.
 */
public class ResourceLoader {
	public static final String RESOURCE_PATH = "/ch/talterio/jfw/resources/";
	private static ResourceLoader instance = null;

	public static synchronized ResourceLoader getInstance() {
		if (instance == null)
			instance = new ResourceLoader();
		return instance;
	}

	public URL getResource(String name) {
		// The leading "/" resolves from the class-path root. An unknown name gives null.
		return ResourceLoader.class.getResource(RESOURCE_PATH + name);
	}
}
