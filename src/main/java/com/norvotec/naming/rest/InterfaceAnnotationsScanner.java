/*
 * Uses reflection to find EJB business interfaces under a package and to collect the annotations
 * placed on method parameters. The validators use these lists to build their inputs.
 */
package com.norvotec.naming.rest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ws.rs.QueryParam;

import tlk.commons.resources.PackageExplorer;

public class InterfaceAnnotationsScanner {


	public static List<Class<?>> findEJBsInterfaces(String packageToSearch) {
		List<Class<?>> classes = PackageExplorer.findAtClasspath(packageToSearch, true);
		List<Class<?>> result = new ArrayList<Class<?>>();

		for (Class<?> iface : classes) {
			if (iface.isInterface() && (iface.getAnnotation(Local.class) != null || iface.getAnnotation(Remote.class) != null)) {
				result.add(iface);
				// Direct super-interfaces are added even if they carry no Local or Remote
				// annotation, so the same interface can appear more than once in the result.
				if (iface.getInterfaces().length > 0) {
					result.addAll(Arrays.asList(iface.getInterfaces()));
				}
			}
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static <T extends Annotation> Collection<T> getParameterAnnotation(Method method, Class<T> annotation) {
		Collection<T> result = new ArrayList<T>();
		for (Annotation[] parameterAnnotations : method.getParameterAnnotations()) {
			for (Annotation parameterAnnotation : parameterAnnotations) {
				// The runtime class of an annotation instance implements the annotation interface,
				// so this matches every instance of the requested type; results run in parameter
				// order.
				if (annotation.isAssignableFrom(parameterAnnotation.getClass())) {
					result.add((T) parameterAnnotation);
				}
			}
		}
		return result;
	}
	
	public static Collection<QueryParam> getQueryParameters(Method method) {
		return getParameterAnnotation(method, QueryParam.class);
	}
}
