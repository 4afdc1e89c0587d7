package com.norvotec.it.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dependency injection utility class. Inject dependencies into fields using
 * reflection (used while testing as an alternative to spring context).
 *
 */
public final class DependencyInjectionUtil {

    private DependencyInjectionUtil() {
    }

    /**
     * Sets fields in the targeted object passed by dependencies.
     *
     * @param target object in which the dependencies will be injected
     * @param dependencies array of dependencies
     * @throws IllegalArgumentException if injected dependency cannot be
     * resolved
     * @throws IllegalStateException wrapped any exception thrown
     */
    public static void injectDependencies(final Object target, final Object... dependencies) {
        try {
            Class<?> toInjectClass = target.getClass();
            List<Field> fields = getAllDeclaredFields(toInjectClass);
            for (Object dependency : dependencies) {
                // The first field whose type accepts the dependency wins. Fields declared on the
                // class itself come before inherited ones, so a second compatible field never
                // receives a value.
                Field field = findFieldByType(dependency, fields);
                // The field's previous accessibility is put back after the value is set.
                boolean accessible = field.isAccessible();
                field.setAccessible(true);
                field.set(target, dependency);
                field.setAccessible(accessible);
            }
        } catch (Exception e) {
            // Every failure, including an unmatched or null dependency, reaches the caller as
            // IllegalStateException with the original exception as its cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Gets all declared fields in the targeted class including any of super
     * classes.
     */
    private static List<Field> getAllDeclaredFields(final Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields()));
        Class<?> parentClass = clazz.getSuperclass();
        // The recursion stops at Object, so Object's own fields are never candidates.
        if (!Object.class.equals(parentClass)) {
            fields.addAll(getAllDeclaredFields(parentClass));
        }
        return fields;

    }

    /**
     * Scan fields and perform dependency resolution based on class equality and
     * hierarchy.
     *
     * @param dependency
     * @param fields
     * @return Field representing one of the filed in the list ready for
     * injection.
     */
    private static Field findFieldByType(final Object dependency, final List<Field> fields) {
        for (Field field : fields) {
            if (checkIfInHierarchy(field.getType(), dependency)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Cannot find field of type "
                + dependency.getClass().getSimpleName());
    }

    /**
     * Checks if one class is another's parent including themselves
     *
     * @param possibleParent
     * @param toCheck
     * @return {@code true} if check succeeds, otherwise - {@code false}
     */
    private static boolean checkIfInHierarchy(final Class<?> possibleParent, final Object toCheck) {
        Class<?> toCheckClass = toCheck.getClass();
        // A plain Object instance matches no field, not even one declared as Object.
        if (toCheckClass.equals(Object.class)) {
            return false;
        }
        if (possibleParent.equals(toCheckClass)) {
            return true;
        }
        // isInstance also accepts subclasses and interface implementations. The equality check
        // above only short-cuts the exact-type case.
        return possibleParent.isInstance(toCheck);
    }
}
