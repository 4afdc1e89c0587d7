/*
 * Stand-in for the tlk.commons library, which no registry serves: only the member that this
 * project calls, written from its callers.
 */
package tlk.commons.resources;

import java.io.InputStream;

public final class ResourceTool {

	private ResourceTool() {
	}

	/**
	 * Opens a classpath resource through the given loader.
	 *
	 * @return the resource's stream, or null when the loader has no such resource
	 */
	public static InputStream getResourceAsStream(String path, ClassLoader loader) {
		return loader.getResourceAsStream(path);
	}
}
