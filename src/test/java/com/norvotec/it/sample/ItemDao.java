/*
 * Item DAO that combines generic Hades operations, a name finder and totalQuantity.
 */
package com.norvotec.it.sample;

import java.util.List;

import org.synyx.hades.dao.GenericDao;

public interface ItemDao extends GenericDao<Item, Long>, ItemDaoExtended {

    List<Item> findByName(String name);
}
