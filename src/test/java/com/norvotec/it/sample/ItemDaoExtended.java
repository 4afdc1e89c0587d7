/*
 * Custom DAO operation, implemented by ItemDaoExtendedImpl or by an object passed in.
 */
package com.norvotec.it.sample;

public interface ItemDaoExtended {

    long totalQuantity();
}
