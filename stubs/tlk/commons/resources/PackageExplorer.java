/*
 * Stand-in for the tlk.commons library, which no registry serves: only the member that this
 * project calls, written from its callers.
 */
package tlk.commons.resources;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class PackageExplorer {

	private PackageExplorer() {
	}

	/**
	 * Finds the classes of a package on the context class loader's classpath, in class folders and
	 * in jar files.
	 *
	 * @param packageName for example "com.acme.api"
	 * @param recursive whether classes of sub-packages are included
	 */
	public static List<Class<?>> findAtClasspath(String packageName, boolean recursive) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = PackageExplorer.class.getClassLoader();
		}
		String path = packageName.replace('.', '/');
		Set<String> classNames = new LinkedHashSet<String>();
		try {
			Enumeration<URL> roots = loader.getResources(path);
			while (roots.hasMoreElements()) {
				URL root = roots.nextElement();
				if ("jar".equals(root.getProtocol())) {
					collectFromJar(root, path, recursive, classNames);
				} else if ("file".equals(root.getProtocol())) {
					collectFromFolder(new File(root.toURI()), packageName, recursive, classNames);
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("failed to scan package " + packageName, e);
		}
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String className : classNames) {
			try {
				classes.add(Class.forName(className, false, loader));
			} catch (ClassNotFoundException | LinkageError e) {
				// a class the loader can't serve or link, such as one whose dependencies are missing, is skipped
			}
		}
		return classes;
	}

	private static void collectFromFolder(File folder, String packageName, boolean recursive, Set<String> classNames) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (file.isDirectory()) {
				if (recursive) {
					collectFromFolder(file, packageName + "." + name, true, classNames);
				}
			} else if (name.endsWith(".class")) {
				classNames.add(packageName + "." + name.substring(0, name.length() - ".class".length()));
			}
		}
	}

	private static void collectFromJar(URL root, String path, boolean recursive, Set<String> classNames)
			throws IOException {
		JarURLConnection connection = (JarURLConnection) root.openConnection();
		connection.setUseCaches(false);
		JarFile jar = connection.getJarFile();
		try {
			Enumeration<JarEntry> entries = jar.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				if (name.startsWith(path + "/") && name.endsWith(".class")) {
					String relative = name.substring(path.length() + 1);
					if (recursive || relative.indexOf('/') < 0) {
						classNames.add(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
					}
				}
			}
		} finally {
			jar.close();
		}
	}
}
