/*
 * Loads an exclusion list from a classpath resource when the object is built, then checks REST
 * paths and query parameter names against fixed patterns. Subclasses consult the exclusion set,
 * call validateURL or validateParam, and pass in their own ValidationContext. Each failed check
 * adds one to the context's count and appends one padded line of text to its errors.
 */
package com.norvotec.naming.rest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import tlk.commons.resources.ResourceTool;

/**
 * deals with naming rest path
 */
public class AbstractRestValidator {

	/**
	 * One or more lowercase letters, slashes or hyphens: "/user-accounts" matches, while "/Users"
	 * and the empty string do not.
	 */
	private final static Pattern VALID_URL = Pattern.compile("[/a-z\\-]+");
	/**
	 * Needs a lowercase first letter and at least one more character, with an optional "[]"
	 * suffix: "id" and "ids[]" match, "x" does not.
	 */
	private final static Pattern VALID_PARAM = Pattern.compile("[a-z][a-zA-Z0-9\\-]+(\\[\\])?");

	static class ValidationContext {
		StringBuilder errors = new StringBuilder();
		int count;
	}

	/**
	 * Holds every line of the resource exactly as read, including blank lines and surrounding
	 * spaces; subclasses look up prefixed keys such as "interface: Name".
	 */
	protected HashSet<String> excludes;

	private String excludesConfigPath;

	protected AbstractRestValidator(String excludesConfigPath) {
		this.excludesConfigPath = excludesConfigPath;
		this.readExcludes();
	}

	/**
	 * A missing resource leaves the set empty, so nothing is excluded.
	 */
	private void readExcludes() {
		this.excludes = new HashSet<String>();
		InputStream excludesResources = ResourceTool.getResourceAsStream(excludesConfigPath, getClass()
				.getClassLoader());
		if (null != excludesResources) {
			BufferedReader in = new BufferedReader(new InputStreamReader(excludesResources));
			String line;
			try {
				while ((line = in.readLine()) != null) {
					this.excludes.add(line);
				}
			} catch (IOException e) {
				// A read failure stops construction, so no validator exists with a half-read list.
				throw new RuntimeException("failed to load exludes list", e);
			} finally {
				IOUtils.closeQuietly(in);
			}
		}
	}

	public void validateURL(String url, Method method, ValidationContext ctx) {
		if (!VALID_URL.matcher(url).matches()) {
			this.addMethodError(ctx, method, "Invalid method path.", url);
		}
	}

	public void validateURL(String url, Class<?> type, ValidationContext ctx) {
		if (!VALID_URL.matcher(url).matches()) {
			this.addClassError(ctx, type, "Invalid service path.", url);
		}
	}

	public void validateParam(Method method, ValidationContext ctx, String param) {
		if (!VALID_PARAM.matcher(param).matches()) {
			this.addMethodError(ctx, method, "Invalid query param.", param);
		}
	}

	protected void addClassError(ValidationContext ctx, Class<?> type, String message, String subject) {
		ctx.count++;
		message = this.normalizeMessage(message);
		subject = this.normalizeSubject(subject);
		ctx.errors.append(message).append(subject).append(" in interface: ").append(type.getSimpleName()).append("\r\n");
	}

	protected void addMethodError(ValidationContext ctx, Method method, String message, String subject) {
		ctx.count++;
		message = this.normalizeMessage(message);
		subject = this.normalizeSubject(subject);
		ctx.errors.append(message).append(subject).append(" in method: ").append(this.describeMethod(method))
				.append("\r\n");
	}

	protected String describeMethod(Method method) {
		return method.getDeclaringClass().getSimpleName() + "." + method.getName();
	}

	private String normalizeSubject(String subject) {
		// Cuts longer subjects to 40 characters ending in "..." and pads shorter ones, so the
		// columns line up: a 50-character path shows as 37 characters plus "...".
		return StringUtils.rightPad(StringUtils.abbreviate(subject, 40), 40);
	}

	private String normalizeMessage(String message) {
		return StringUtils.rightPad(message, 25);
	}
}
