/*
 * Tests RestPathMethodValidator on the sample interfaces, with rest-excludes.txt as the exclusion
 * list. parameters() must give one row per method of the EJB interfaces and their
 * super-interfaces, described as Interface.method. Good and excluded methods must pass both checks
 * without throwing. A bad path must fail each check with an AssertionError whose message names the
 * method.
 */
package com.norvotec.naming.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.norvotec.naming.rest.sample.SampleApis.BadApi;
import com.norvotec.naming.rest.sample.SampleApis.GoodApi;
import com.norvotec.naming.rest.sample.SampleApis.LegacyApi;

public class RestPathMethodValidatorTest {

	private final RestPathMethodValidator validator = new RestPathMethodValidator("com.norvotec.naming.rest.sample",
			"rest-excludes.txt");

	@Test
	public void parametersListMethodsOfEjbInterfaces() {
		Set<String> found = new HashSet<String>();
		for (Method[] row : validator.parameters()) {
			found.add(validator.describeMethod(row[0]));
		}
		// BaseApi.base appears because GoodApi extends BaseApi; NotEjbApi, which has no EJB
		// annotation, contributes nothing.
		assertEquals(new HashSet<String>(Arrays.asList("GoodApi.tags", "GoodApi.item", "BaseApi.base", "BadApi.admin", "LegacyApi.old")),
				found);
	}

	@Test
	public void templatedAndExcludedPathsPass() throws Exception {
		// Path templates such as {itemId} in the method path must be accepted.
		Method tags = GoodApi.class.getMethod("tags", java.util.List.class, int.class);
		validator.isMethodPathCorrect(tags);
		validator.isServiceWordInPath(tags);
		validator.isMethodPathCorrect(GoodApi.class.getMethod("item"));
		// Its path has an underscore and the word service, yet it must pass because it is listed
		// as excluded.
		Method old = LegacyApi.class.getMethod("old", int.class);
		validator.isMethodPathCorrect(old);
		validator.isServiceWordInPath(old);
	}

	@Test
	public void badPathFailsWithItsErrorLine() throws Exception {
		Method admin = BadApi.class.getMethod("admin", String.class, String.class);
		// Admin_service/{id} has a capital letter, an underscore and the word service, so it fails
		// both checks.
		String message = assertThrows(AssertionError.class, () -> validator.isMethodPathCorrect(admin)).getMessage();
		assertTrue(message, message.contains("Invalid method path.") && message.contains("in method: BadApi.admin"));
		message = assertThrows(AssertionError.class, () -> validator.isServiceWordInPath(admin)).getMessage();
		assertTrue(message, message.contains("'service' in method path."));
	}
}
