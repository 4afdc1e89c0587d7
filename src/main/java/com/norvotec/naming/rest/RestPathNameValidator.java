/*
 * Checks the class-level @Path of each EJB interface found under pathToScan. Each public check
 * makes a fresh context, runs one rule, and asserts that the error count is zero, with the
 * collected errors as the failure message. An interface is skipped if its exclusion key is listed
 * or if it has no @Path.
 */
package com.norvotec.naming.rest;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Path;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Assert;

/**
 * Class that validate Rest Paths of interfaces. {@link Path} must not
 * contain words like "service", only lowercase letters, "/" and "-" are alowed.
 */
public class RestPathNameValidator extends AbstractRestValidator {

	private final Log log = LogFactory.getLog(RestPathNameValidator.class);

	private String pathToScan;

	/**
	 * The superclass reads the exclusions before pathToScan is assigned, so that read must not
	 * depend on it.
	 */
	public RestPathNameValidator(String pathToScan, String excludesConfigPath) {
		super(excludesConfigPath);
		this.pathToScan = pathToScan;
	}

	/**
	 * Find all interfaces annotated with Local/Remote annotations
	 */
	public List<Class<?>[]> parameters() {
		// Wraps each interface in its own one-element array, one entry per check run.
		List<Class<?>[]> classes = new ArrayList<Class<?>[]>();
		for (Class<?> iface : InterfaceAnnotationsScanner.findEJBsInterfaces(this.pathToScan)) {
			classes.add(new Class<?>[] { iface });
		}
		return classes;
	}

	public void shouldRestPathContainsOnlyAllowedCharacters(Class<?> classToValidate) {
		ValidationContext ctx = new ValidationContext();
		this.validateClassForPath(classToValidate, ctx);
		Assert.assertEquals("Failed to validate REST path naming rules. Detected: " + ctx.count + " errors: \r\n"
				+ ctx.errors.toString(), 0L, ctx.count);
	}

	public void shoudNotHaveServiceWordInPath(Class<?> classToValidate) {
		ValidationContext ctx = new ValidationContext();
		this.validateClassForServiceWord(classToValidate, ctx);
		Assert.assertEquals("Failed to validate REST path naming rules. Detected: " + ctx.count + " errors: \r\n"
				+ ctx.errors.toString(), 0L, ctx.count);
	}

	private void validateClassForPath(Class<?> type, ValidationContext ctx) {
		// Keys use the simple name, so excluding "Foo" skips every interface named Foo in any
		// package.
		if (this.excludes.contains("interface: " + type.getSimpleName())) {
			if (this.log.isDebugEnabled()) {
				this.log.debug(type.getSimpleName() + " excluded from class check");
			}
		} else {
			Path servicePath = type.getAnnotation(javax.ws.rs.Path.class);
			if (null != servicePath) {
				String servicePathStr = servicePath.value();
				// Template variables are not stripped here, unlike in the method checks, so an
				// interface path such as "items/{id}" fails.
				this.validateURL(servicePathStr, type, ctx);
			}
		}
	}

	private void validateClassForServiceWord(Class<?> type, ValidationContext ctx) {
		if (this.excludes.contains("interface: " + type.getSimpleName())) {
			if (this.log.isDebugEnabled()) {
				this.log.debug(type.getSimpleName() + " excluded from class check");
			}
		} else {
			Path servicePath = type.getAnnotation(javax.ws.rs.Path.class);
			if (null != servicePath) {
				String path = servicePath.value();
				// Case-sensitive: "/user-services" is caught, while "/UserService" is not caught
				// here but still fails the character check.
				if (path.contains("service")) {
					this.addClassError(ctx, type, "'service' word in path.", path);
				}
			}
		}
	}
}
