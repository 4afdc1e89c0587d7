/*
 * Implements ItemDaoExtended with the entity manager given to its constructor.
 */
package com.norvotec.it.sample.impl;

import javax.persistence.EntityManager;

import com.norvotec.it.sample.ItemDaoExtended;

public class ItemDaoExtendedImpl implements ItemDaoExtended {

    private final EntityManager em;

    public ItemDaoExtendedImpl(EntityManager em) {
        this.em = em;
    }

    public long totalQuantity() {
        // coalesce turns the null sum of an empty table into 0, so unboxing the Long result can't
        // throw.
        return em.createQuery("select coalesce(sum(i.quantity), 0) from Item i", Long.class).getSingleResult();
    }
}
