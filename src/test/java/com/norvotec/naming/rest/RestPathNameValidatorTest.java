/*
 * Tests RestPathNameValidator, which checks the interface-level REST paths of the sample EJB
 * interfaces. parameters() must return each @Local or @Remote interface together with its
 * super-interfaces, one class per row. Good and excluded interfaces must pass. BadApi must fail,
 * with messages that count the errors and name the interface. The jar test compiles a new @Remote
 * interface at run time and packs it into a jar. It then scans com.norvotec through a class loader
 * that sees that jar, showing that the scan reaches classes inside jar files as well as class
 * folders.
 */
package com.norvotec.naming.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.ejb.Remote;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norvotec.naming.rest.sample.SampleApis.BadApi;
import com.norvotec.naming.rest.sample.SampleApis.BaseApi;
import com.norvotec.naming.rest.sample.SampleApis.GoodApi;
import com.norvotec.naming.rest.sample.SampleApis.LegacyApi;

public class RestPathNameValidatorTest {

	/**
	 * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final RestPathNameValidator validator = new RestPathNameValidator("com.norvotec.naming.rest.sample",
			"rest-excludes.txt");

	@Test
	public void parametersListEjbInterfacesAndTheirSuperInterfaces() {
		Set<Class<?>> found = new HashSet<Class<?>>();
		for (Class<?>[] row : validator.parameters()) {
			found.add(row[0]);
		}
		// BaseApi has no EJB annotation and is listed only as GoodApi's super-interface; NotEjbApi
		// is left out.
		assertEquals(new HashSet<Class<?>>(Arrays.asList(GoodApi.class, BaseApi.class, BadApi.class, LegacyApi.class)),
				found);
	}

	@Test
	public void goodAndExcludedPathsPass() {
		validator.shouldRestPathContainsOnlyAllowedCharacters(GoodApi.class);
		validator.shoudNotHaveServiceWordInPath(GoodApi.class);
		validator.shouldRestPathContainsOnlyAllowedCharacters(LegacyApi.class);
		validator.shoudNotHaveServiceWordInPath(LegacyApi.class);
	}

	@Test
	public void badPathFailsWithItsErrorLine() {
		String message = assertThrows(AssertionError.class,
				() -> validator.shouldRestPathContainsOnlyAllowedCharacters(BadApi.class)).getMessage();
		assertTrue(message, message.contains("Invalid service path.") && message.contains("in interface: BadApi"));
		// Only /order_service contains the word service, so exactly one error is expected in the
		// count.
		message = assertThrows(AssertionError.class, () -> validator.shoudNotHaveServiceWordInPath(BadApi.class))
				.getMessage();
		assertTrue(message, message.contains("Detected: 1 errors") && message.contains("'service' word in path."));
	}

	@Test
	public void parametersFindInterfacesInsideJar() throws Exception {
		File dir = temp.newFolder();
		File source = new File(dir, "JarredApi.java");
		FileUtils.writeStringToFile(source,
				"package com.norvotec.jarred; @javax.ejb.Remote public interface JarredApi {}", "UTF-8");
		// The jar or folder that holds javax.ejb.Remote goes on the compiler's classpath so the
		// annotation in the generated source resolves.
		String ejbApi = new File(Remote.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The compiler returns 0 on success and writes JarredApi.class under dir, in its package
		// folders.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", ejbApi, "-d", dir.getPath(),
				source.getPath()));
		File jar = new File(dir, "api.jar");
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
		// Without these directory entries, getResources for the package path would not return this
		// jar, and the scan would never open it.
		for (String folder : new String[] { "com/", "com/norvotec/", "com/norvotec/jarred/" }) {
			out.putNextEntry(new JarEntry(folder));
		}
		out.putNextEntry(new JarEntry("com/norvotec/jarred/JarredApi.class"));
		// copyFile writes the compiled bytes into the jar entry just opened.
		FileUtils.copyFile(new File(dir, "com/norvotec/jarred/JarredApi.class"), out);
		out.close();

		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		// The loader's parent is the test's own loader, so the scan also finds the sample
		// interfaces in the class folders.
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		// The scan is expected to go through the thread's context class loader, so that loader is
		// set before the validator is built.
		Thread.currentThread().setContextClassLoader(loader);
		try {
			Set<String> found = new HashSet<String>();
			// Scanning com.norvotec takes in its sub-packages, so rows come from both the jar and
			// the sample package.
			for (Class<?>[] row : new RestPathNameValidator("com.norvotec", "rest-excludes.txt").parameters()) {
				found.add(row[0].getSimpleName());
			}
			assertEquals(new HashSet<String>(Arrays.asList("JarredApi", "GoodApi", "BaseApi", "BadApi", "LegacyApi")),
					found);
		} finally {
			// The previous loader is restored before the new one closes, so later tests don't load
			// classes through a closed loader.
			Thread.currentThread().setContextClassLoader(previous);
			loader.close();
		}
	}
}
