package com.norvotec.it.sample;

import org.synyx.hades.dao.GenericDao;

/**
 * Has an Extended interface without an implementation.
 */
public interface OrphanDao extends GenericDao<Item, Long> {
}
