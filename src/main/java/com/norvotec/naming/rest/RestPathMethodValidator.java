package com.norvotec.naming.rest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.Path;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.Assert;

/**
 * Class that validate Rest Paths of methods. {@link Path} must not
 * contain words like "service", only lowercase letters, "/" and "-" are alowed.
 */
public class RestPathMethodValidator extends AbstractRestValidator {

	private final Log log = LogFactory.getLog(RestPathMethodValidator.class);

	private String pathToScan;

	public RestPathMethodValidator(String pathToScan, String excludesConfigPath) {
		super(excludesConfigPath);
		this.pathToScan = pathToScan;
	}

	/**
	 * Find all methods declared by interfaces annotated with Local/Remote annotations
	 */
	public List<Method[]> parameters() {
		// Each method gets its own one-element array, so every row carries exactly one argument.
		List<Method[]> methods = new ArrayList<Method[]>();
		for (Class<?> iface : InterfaceAnnotationsScanner.findEJBsInterfaces(this.pathToScan)) {
			for (Method method : iface.getDeclaredMethods()) {
				methods.add(new Method[] { method });
			}
		}
		return methods;
	}

	public void isMethodPathCorrect(Method methodToValidate) {
		ValidationContext ctx = new ValidationContext();
		this.validateMethodForPath(methodToValidate, ctx);
		// The message holds every collected line. The assertion fails as soon as one error was
		// recorded.
		Assert.assertEquals("Failed to validate REST path naming rules. Detected: " + ctx.count + " errors: \r\n"
				+ ctx.errors.toString(), 0L, ctx.count);
	}

	public void isServiceWordInPath(Method methodToValidate) {
		ValidationContext ctx = new ValidationContext();
		this.validateMethodForServiceWord(methodToValidate, ctx);
		Assert.assertEquals("Failed to validate REST path naming rules. Detected: " + ctx.count + " errors: \r\n"
				+ ctx.errors.toString(), 0L, ctx.count);
	}

	private void validateMethodForPath(Method method, ValidationContext ctx) {
		// The key is "method: Type.name", built from simple names, so overloads and same-named
		// types in other packages share one entry.
		if (this.excludes.contains("method: " + this.describeMethod(method))) {
			if (log.isDebugEnabled()) {
				log.debug(this.describeMethod(method) + " excluded from method check");
			}
		} else {
			Path methodPath = method.getAnnotation(javax.ws.rs.Path.class);
			if (null != methodPath) {
				String path = methodPath.value();
				// Template variables are removed before checking, e.g. "items/{id}/tags" becomes
				// "items//tags", which still passes. A path that is only template variables, e.g.
				// "{id}", leaves nothing to check.
				path = path.replaceAll("\\{.*?\\}", "");
				if (!path.isEmpty() || methodPath.value().isEmpty()) {
					this.validateURL(path, method, ctx);
				}
			}
		}
	}

	private void validateMethodForServiceWord(Method method, ValidationContext ctx) {
		if (this.excludes.contains("method: " + this.describeMethod(method))) {
			if (log.isDebugEnabled()) {
				log.debug(this.describeMethod(method) + " excluded from method check");
			}
		} else {
			Path methodPath = method.getAnnotation(javax.ws.rs.Path.class);
			if (null != methodPath) {
				String path = methodPath.value();
				path = path.replaceAll("\\{.*?\\}", "");
				// Case-sensitive, and run after braces are stripped, so "{serviceId}" does not
				// trigger it.
				if (path.contains("service")) {
					this.addMethodError(ctx, method, "'service' in method path.", path);
				}
			}
		}
	}
}
