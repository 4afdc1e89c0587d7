/*
 * Empty interface whose name pairs it with OrphanDao under the naming rules.
 */
package com.norvotec.it.sample;

public interface OrphanDaoExtended {
}
