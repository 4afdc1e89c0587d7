/*
 * Tests RestPathParametersValidator. Each row of its parameters() pairs a @QueryParam annotation
 * (row[0]) with the method that declares it (row[1]). The constructor indexes the rows by
 * parameter name, so it relies on each name being unique across the sample interfaces; a repeated
 * name would overwrite the earlier row.
 */
package com.norvotec.naming.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.QueryParam;

import org.junit.Test;

public class RestPathParametersValidatorTest {

	private final RestPathParametersValidator validator = new RestPathParametersValidator(
			"com.norvotec.naming.rest.sample", "rest-excludes.txt");

	private final Map<String, Object[]> rows = new HashMap<String, Object[]>();

	/**
	 * Runs once per test instance, since JUnit creates a new instance for each test method.
	 */
	public RestPathParametersValidatorTest() {
		for (Object[] row : validator.parameters()) {
			rows.put(((QueryParam) row[0]).value(), row);
		}
	}

	@Test
	public void parametersPairEachQueryParamWithItsMethod() {
		// The five names are ids[], pageSize, serviceId, x and page.
		assertEquals(5, rows.size());
		assertEquals("tags", ((Method) rows.get("ids[]")[1]).getName());
		assertEquals("admin", ((Method) rows.get("x")[1]).getName());
	}

	@Test
	public void wellNamedParametersPass() {
		// ids[] must pass, so trailing brackets are allowed in a parameter name.
		for (String name : new String[] { "ids[]", "pageSize" }) {
			validator.isParameterNameCorrect((QueryParam) rows.get(name)[0], (Method) rows.get(name)[1]);
			validator.isServiceWordInParameterName((QueryParam) rows.get(name)[0], (Method) rows.get(name)[1]);
		}
	}

	@Test
	public void badParameterNamesFail() {
		Object[] x = rows.get("x");
		String message = assertThrows(AssertionError.class,
				() -> validator.isParameterNameCorrect((QueryParam) x[0], (Method) x[1])).getMessage();
		assertTrue(message, message.contains("Invalid query param.") && message.contains("in method: BadApi.admin"));
		Object[] serviceId = rows.get("serviceId");
		// serviceId passes the name check but fails the service-word check, which shows the two
		// checks are separate.
		validator.isParameterNameCorrect((QueryParam) serviceId[0], (Method) serviceId[1]);
		assertThrows(AssertionError.class,
				() -> validator.isServiceWordInParameterName((QueryParam) serviceId[0], (Method) serviceId[1]));
	}
}
