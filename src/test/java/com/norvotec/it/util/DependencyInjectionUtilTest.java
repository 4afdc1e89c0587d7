/*
 * Checks that DependencyInjectionUtil.injectDependencies sets private fields by their type,
 * including fields declared in a superclass. It must throw IllegalStateException when a given
 * object fits no field.
 */
package com.norvotec.it.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DependencyInjectionUtilTest {

    static class Base {
        private List<String> names;
    }

    static class Service extends Base {
        private Runnable task;
    }

    @Test
    public void injectsFieldsOfTargetAndSuperclassByType() {
        Service service = new Service();
        List<String> names = new ArrayList<String>();
        // A Thread serves as the Runnable and is never started.
        Runnable task = new Thread();
        DependencyInjectionUtil.injectDependencies(service, names, task);
        // The cast to Base is needed because names is private to Base and is not a member of
        // Service.
        assertSame(names, ((Base) service).names);
        assertSame(task, service.task);
    }

    @Test
    public void unmatchedDependencyFails() {
        assertThrows(IllegalStateException.class,
                () -> DependencyInjectionUtil.injectDependencies(new Service(), Integer.valueOf(1)));
    }
}
