/*
 * Gives integration tests a shared JPA setup: the static initializer builds the
 * EntityManagerFactory, setUpClass opens one EntityManager per test class, setUp begins a
 * transaction and switches the Oracle session schema, and tearDown flushes, detaches and rolls
 * back so no test leaves data behind before tearDownClass closes the manager. Every subclass also
 * inherits a test that fails unless its class name ends in IT, IntegrationTest or
 * WithEntityManager. Helpers run Hibernate named queries with bound parameters and build DAOs
 * through NamingRuleBasedDaoFactory.
 */
package com.norvotec.it.base;

import com.norvotec.it.utilities.NamingRuleBasedDaoFactory;
import com.norvotec.it.utilities.OracleAlterCurrentSchemaOperation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.jdbc.Work;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.synyx.hades.dao.GenericDao;

/**
 * A base test for integration tests - with support for setting test schema,
 * creating DAOs, using schema table space concept. <b>Naming of inherited tests
 * should end with one of the following words - IT, IntegrationTest or
 * WithEntityManager</b>
 */
public abstract class BaseIntegrationTestCase {

    private static final Log LOGGER = LogFactory.getLog(BaseIntegrationTestCase.class);
    /**
     * Both fields are static, so every test method of a class shares one factory and one
     * EntityManager, and setUpClass reassigns em for each test class.
     */
    protected static EntityManagerFactory emf;
    protected static EntityManager em;

    static {
        try {
            emf = Persistence.createEntityManagerFactory("default");
        } catch (Exception e) {
            e.printStackTrace();
            // Assert.fail throws AssertionError inside class initialization, so the class fails to
            // load and its tests do not run without a factory.
            Assert.fail(e.getMessage());
        }
    }

    @BeforeClass
    public static void setUpClass() {
        LOGGER.trace("--------------------- START CLASS TESTS ------------------------");
        em = emf.createEntityManager();
    }

    /**
     * Override to change the behavior.
     */
    @Before
    public void setUp() {

        LOGGER.trace("-----------------------------setting schema to mtu 1142-----------------------------------");
        // Beginning a transaction that is already active throws IllegalStateException, so this
        // check lets setUp run when a transaction is already open.
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
        }
        // Switches the session schema to QueryInterceptor.tableSpace, for example "mtu4132" when
        // TEST_SLICE_ID is 4132, so unqualified table names in the test resolve there.
        setSchema(QueryInterceptor.tableSpace, em);

    }

    /**
     * A test to check if ITs are named according to the naming standard. Else the
     * test will bail out.
     */
    @Test
    public void integrationTestShouldBeNamedAsSuch() {
        // The canonical name must end with one of the words, e.g. "a.b.OrderIntegrationTest".
        Pattern itPattern = Pattern.compile(".*(IT|IntegrationTest|WithEntityManager)");
        CharSequence testName = getClass().getCanonicalName();
        // matches() tests the whole name, so "a.b.OrderITHelper" fails even though it contains IT.
        Matcher m = itPattern.matcher(testName);
        Assert.assertTrue(String.format("Rename domain INTEGRATION TEST as per Acme Wiki!! It's now misnamed as: %s!", testName),
               m.matches());
    }

    public static void setSchema(final String schema, EntityManager entityManager) {

        // The cast requires Hibernate as the JPA provider; doWork then hands the session's JDBC
        // connection to the callback.
        Session session = (Session) entityManager.getDelegate();

        session.doWork(new Work() {

            public void execute(Connection connection) throws SQLException {
                new OracleAlterCurrentSchemaOperation().execute(schema, connection);
                LOGGER.trace("Session == DONE!!!");
            }
        });

    }

    @Deprecated
    protected static void print(String msg) {
        System.out.println(msg);
    }

    @After
    public void tearDown() {
        if (em.getTransaction().isActive() && em.getTransaction().getRollbackOnly()) {
            LOGGER.trace("------------- TRANSACTION IS ROLLBACK ONLY ALREADY -------------"
                    );
        }
        
        try {
            if (em.getTransaction().isActive()) {
                // Flushing pushes pending changes to the database, so mapping or constraint errors
                // surface in the test instead of being discarded unseen.
                em.flush();
            }
        } finally {
            // Runs in finally so that a failing flush still detaches all entities and rolls back;
            // because em is shared, cached entities and data would otherwise carry over into the
            // next test.
            em.clear();
            LOGGER.trace("------------- ENTITIES DETACHED -------------");
            if (em.getTransaction().isActive()) {

                em.getTransaction().rollback();
            }
        }
    }

    @AfterClass
    public static void tearDownClass() {
        LOGGER.trace("--------------------------- ROLLBACK -------------------------------");
        // Closing an EntityManager that is already closed throws, hence the isOpen check.
        if (em.isOpen()) {
            em.close();
        }
    }

    /**
     * Executes a named, filtered query, with parameters.
     *
     * @param em
     * @param queryName
     * @param namedParams
     * @param namedListParams
     * @return
     */
    protected static <T> List<T> executeFilteredQuery(EntityManager em, String queryName,
            Map<String, Object> namedParams, Map<String, List<?>> namedListParams) {
        Query q = createQueryWithNamedParams(em, queryName, namedParams);
        // Each entry is bound with setParameterList, so :ids with [1, 2, 3] expands for an IN
        // clause; a null map binds nothing.
        if (namedListParams != null) {
            for (Map.Entry<String, List<?>> entry : namedListParams.entrySet()) {
                q.setParameterList(entry.getKey(), entry.getValue());
            }
        }
        return q.list();
    }
    
     /**
     * Executes a named, filtered query, with parameters.
     *
     * @param em
     * @param queryName
     * @param namedParams
     * @return
     */
    protected static <T> List<T> executeFilteredQuery(EntityManager em, String queryName,
            Map<String, Object> namedParams) {
        return createQueryWithNamedParams(em, queryName, namedParams).list();
    }

    private static Query createQueryWithNamedParams(EntityManager em, String queryName,
            Map<String, Object> namedParams) {
        // Looks the named query up through the Hibernate session rather than the JPA Query API; a
        // null namedParams leaves it unbound.
        Query q = ((Session) em.getDelegate()).getNamedQuery(queryName);
        if (namedParams != null) {
            for (Map.Entry<String, Object> entry : namedParams.entrySet()) {
                q.setParameter(entry.getKey(), entry.getValue());
            }
        }
        return q;
    }

    // ------------ DAO
    // support-----------------------------------------------------------------
    /**
     * Returns a DAO instance for the DAO interface type given.
     * 
     * @return
     */
    public <T extends GenericDao<?, ?>> T getDao(Class<T> daoInterface) {
        // A new factory is built on each call from the static em, so setUpClass must have run
        // first; a null em makes create throw.
        return NamingRuleBasedDaoFactory.create(em).getDao(daoInterface);
    }
    
     public <T extends GenericDao<?, ?>> T getDaoNoImpl(Class<T> daoInterface) {
        return NamingRuleBasedDaoFactory.create(em).getDaoNoImpl(daoInterface);
    }
    
    public <T extends GenericDao<?, ?>> T getDao(Class<T> daoInterface, Object customDaoImplementation) {
        return NamingRuleBasedDaoFactory.create(em).getDao(daoInterface, customDaoImplementation);
    }

    public EntityManager getEM() {
        return em;
    }
}
