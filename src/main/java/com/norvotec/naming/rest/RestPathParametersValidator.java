package com.norvotec.naming.rest;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.QueryParam;

import org.junit.Assert;

/**
 * Class that validate Rest query parameters. {@link QueryParam} names must not
 * contain words like "service" and must follow the allowed naming pattern.
 */
public class RestPathParametersValidator extends AbstractRestValidator {

	private String pathToScan;

	public RestPathParametersValidator(String pathToScan, String excludesConfigPath) {
		super(excludesConfigPath);
		this.pathToScan = pathToScan;
	}

	/**
	 * Find all query parameters of methods declared by interfaces annotated with Local/Remote annotations
	 */
	public List<Object[]> parameters() {
		// One row per QueryParam paired with its method. Methods without query parameters add no
		// rows, and the excludes list is never consulted here.
		List<Object[]> parameters = new ArrayList<Object[]>();
		for (Class<?> iface : InterfaceAnnotationsScanner.findEJBsInterfaces(this.pathToScan)) {
			for (Method method : iface.getDeclaredMethods()) {
				for (QueryParam qp : InterfaceAnnotationsScanner.getQueryParameters(method)) {
					parameters.add(new Object[]{qp, method});
				}
			}
		}
		
		return parameters;
	}

	public void isParameterNameCorrect(QueryParam qp, Method method) {
		ValidationContext ctx = new ValidationContext();
		this.validateParamForName(qp, method, ctx);
		Assert.assertEquals(
				"Failed to validate REST path naming rules. Detected: " + ctx.count + " errors: \r\n"
						+ ctx.errors.toString(), 0L, ctx.count);
	}

	public void isServiceWordInParameterName(QueryParam qp, Method method) {
		ValidationContext ctx = new ValidationContext();
		this.validateParamForServiceWord(qp, method, ctx);
		Assert.assertEquals(
				"Failed to validate REST path naming rules. Detected: " + ctx.count + " errors: \r\n"
						+ ctx.errors.toString(), 0L, ctx.count);
	}

	private void validateParamForName(QueryParam qp, Method method, ValidationContext ctx) {
		String param = qp.value();
		// For example, "pageSize" and "ids[]" pass, while "PageSize", "page_size" and "x" fail.
		this.validateParam(method, ctx, param);
	}

	private void validateParamForServiceWord(QueryParam qp, Method method,
			ValidationContext ctx) {
		String param = qp.value();
		// Substring test in any case, so "serviceId" and "pageService" fail here although they
		// match the name pattern.
		if (param.toLowerCase().contains("service")) {
			this.addMethodError(ctx, method, "Invalid query param.", param);
		}
	}
}
