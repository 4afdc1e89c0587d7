package com.norvotec.it.sample;

import java.util.List;

import org.synyx.hades.dao.GenericDao;

/**
 * Its query has no declaration, so only a DAO that derives queries from method names answers it.
 */
public interface ItemSearchDao extends GenericDao<Item, Long> {

    List<Item> findByNameLike(String pattern);
}
