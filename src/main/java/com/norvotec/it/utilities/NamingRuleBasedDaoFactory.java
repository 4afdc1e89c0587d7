/*
 * Builds Hades DAOs for an EntityManager and picks a custom implementation by naming rule: for an
 * interface p.FooDao it looks for p.FooDaoExtended and p.impl.FooDaoExtendedImpl. When both exist,
 * it builds the implementation with the EntityManager and passes it to a new GenericDaoFactory.
 * getDao uses the declared-query strategy, while getDaoAndCreateQueries passes null and leaves the
 * Hades default in place. getDaoNoImpl and the two-argument methods skip the naming rule.
 */
package com.norvotec.it.utilities;

import javax.persistence.EntityManager;

import org.apache.commons.lang.BooleanUtils;
import org.synyx.hades.dao.GenericDao;
import org.synyx.hades.dao.orm.GenericDaoFactory;
import org.synyx.hades.dao.query.QueryLookupStrategy;

public class NamingRuleBasedDaoFactory {

    private EntityManager em;

    private QueryLookupStrategy queryLookupStrategy = QueryLookupStrategy.USE_DECLARED_QUERY;

    public NamingRuleBasedDaoFactory(EntityManager em) {
        this.em = em;
    }

    public static NamingRuleBasedDaoFactory create(EntityManager em) {
        // Fails early, because every DAO built later needs this EntityManager.
        if (em == null) {
            throw new RuntimeException("enityt manger cannot be null");
        }
        return new NamingRuleBasedDaoFactory(em);
    }

    public <T extends GenericDao<?, ?>> T getDao(Class<T> daoInterface) {
        return getDaoExt(daoInterface, queryLookupStrategy);
    }
    
    public <T extends GenericDao<?, ?>> T getDaoAndCreateQueries(Class<T> daoInterface) {
        return getDaoExt(daoInterface, null);
    }

    private <T extends GenericDao<?, ?>> T getDaoExt(Class<T> daoInterface, QueryLookupStrategy queryLookupStrategy) {
        Class<?> extDaoInterface = findClass(daoInterface.getPackage().getName()
                + "." + daoInterface.getSimpleName() + "Extended");
        Class<?> extDaoImpl = findClass(daoInterface.getPackage().getName()
                + ".impl." + daoInterface.getSimpleName() + "ExtendedImpl");
        // xor is true when exactly one of the two classes is missing; for example, FooDaoExtended
        // without impl.FooDaoExtendedImpl throws here.
        if (BooleanUtils.xor(new boolean[] { extDaoInterface == null, extDaoImpl == null })) {
            throw new RuntimeException(
                    "extended DAO interface and implementation should be either both exists or not exist - please check naming rules");
        }
        Object impl = null;
        if (extDaoImpl != null) {
            try {
                // getConstructor finds only a public constructor taking an EntityManager, and any
                // failure to find or invoke it is wrapped in a RuntimeException.
                impl = extDaoImpl.getConstructor(EntityManager.class).newInstance(em);
            } catch (Exception e) {
                throw new RuntimeException("Failed to instantice extended implementation: "
                        + extDaoImpl.getCanonicalName(), e);
            }
        }
        // impl stays null when neither class exists, so Hades builds the DAO without custom
        // methods.
        return getDaoExt(daoInterface, impl, queryLookupStrategy);
    }

    private Class<?> findClass(String name) {
        Class<?> clazz = null;
        try {
            // ClassNotFoundException becomes null, which getDaoExt reads as "no extended DAO".
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            // a missing class means there is no extended DAO
        }
        return clazz;
    }

    public <T extends GenericDao<?, ?>> T getDaoNoImpl(Class<T> daoInterface) {
        // A null custom implementation gives a plain Hades DAO, even when Extended classes exist.
        return getDao(daoInterface, null);
    }

    /**
     * Provides a Hades DAO instance from the DAO interface passed and a
     * customized DAO implementation object. This approach allows adding custom
     * queries using a pure named queries approach.
     *
     * @param <T>
     * @param daoInterface
     *      the interface of the feature specific DAO
     * @param customDaoImplementation
     *      instance of implementation (JEE <u>not managed</u> bean) containing custom
     *      methods.
     * @return
     */
    public <T extends GenericDao<?, ?>> T getDao(Class<T> daoInterface, Object customDaoImplementation) {
        return getDaoExt(daoInterface, customDaoImplementation, queryLookupStrategy);
    }
    
    public <T extends GenericDao<?, ?>> T getDaoAndCreateQueries(Class<T> daoInterface, Object customDaoImplementation) {
        return getDaoExt(daoInterface, customDaoImplementation, null);
    }

    private <T extends GenericDao<?, ?>> T getDaoExt(Class<T> daoInterface, Object customDaoImplementation,
            QueryLookupStrategy queryLookupStrategy) {
        // A new Hades factory is made for each DAO, so a strategy set here affects only this call.
        GenericDaoFactory factory = GenericDaoFactory.create(em);
        // A null strategy leaves the factory's own default lookup strategy unchanged.
        if (queryLookupStrategy != null) {
            factory.setQueryLookupStrategy(queryLookupStrategy);
        }
        return factory.getDao(daoInterface, customDaoImplementation);
    }
}
