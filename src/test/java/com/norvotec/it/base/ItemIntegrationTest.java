/*
 * Integration tests that exercise the inherited test base through the Item entity, using its
 * entity manager em, its factory emf and its helper methods. They check the session schema,
 * rollback between tests, binding of named-query parameters, DAO creation under the naming rules,
 * schema placeholders in native SQL and the JDBC schema-switch operation. Schema names go in lower
 * case, and the assertions expect the database to report them upper-cased. The private helpers
 * read CURRENT_SCHEMA through em and reduce Items to their names.
 */
package com.norvotec.it.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import com.norvotec.it.sample.Item;
import com.norvotec.it.sample.ItemDao;
import com.norvotec.it.sample.ItemDaoExtended;
import com.norvotec.it.sample.ItemSearchDao;
import com.norvotec.it.sample.Misnamed;
import com.norvotec.it.sample.OrphanDao;
import com.norvotec.it.utilities.NamingRuleBasedDaoFactory;
import com.norvotec.it.utilities.OracleAlterCurrentSchemaOperation;

public class ItemIntegrationTest extends BaseIntegrationTestCase {

    @Test
    public void eachTestRunsInItsOwnTransactionOnTheSliceSchema() {
        assertEquals("MTU4132", currentSchema());
        em.persist(new Item("temporary", 1));
        // Ending the transaction by hand and opening a new one must discard the uncommitted row,
        // which the zero count below confirms.
        tearDown();
        setUp();
        // A JPQL count returns a Long, so the expected value must be 0L for assertEquals(Object,
        // Object) to match.
        assertEquals(0L, em.createQuery("select count(i) from Item i").getSingleResult());
    }

    @Test
    public void setSchemaSwitchesTheSessionSchema() {
        setSchema("mted28", em);
        assertEquals("MTED28", currentSchema());
    }

    @Test
    public void misnamedSubclassBreaksTheNamingRule() {
        // Misnamed breaks the naming rule that integrationTestShouldBeNamedAsSuch checks, so that
        // call must throw AssertionError.
        assertThrows(AssertionError.class, () -> new Misnamed().integrationTestShouldBeNamedAsSuch());
    }

    @Test
    public void namedQueriesBindScalarAndListParameters() {
        em.persist(new Item("apple", 5));
        em.persist(new Item("banana", 1));
        em.persist(new Item("cherry", 7));
        // With quantity 5 and >=, apple (5) and cherry (7) match while banana (1) does not.
        List<Item> plenty = executeFilteredQuery(em, "Item.withQuantityAtLeast",
                Collections.<String, Object> singletonMap("quantity", 5));
        assertEquals(Arrays.asList("apple", "cherry"), names(plenty));
        // The names list keeps apple and banana, and the quantity bound then drops banana (1),
        // which leaves only apple.
        List<Item> chosen = executeFilteredQuery(em, "Item.namedInWithQuantityAtLeast",
                Collections.<String, Object> singletonMap("quantity", 5),
                Collections.<String, List<?>> singletonMap("names", Arrays.asList("apple", "banana")));
        assertEquals(Arrays.asList("apple"), names(chosen));
    }

    @Test
    public void daoAnswersHadesAndExtendedMethods() {
        ItemDao dao = getDao(ItemDao.class);
        dao.save(new Item("apple", 5));
        dao.save(new Item("plum", 2));
        assertEquals(Long.valueOf(2), dao.count());
        assertEquals(Arrays.asList("apple"), names(dao.findByName("apple")));
        // totalQuantity, declared in ItemDaoExtended, is expected to sum 5 + 2 = 7.
        assertEquals(7L, dao.totalQuantity());
    }

    @Test
    public void onlyGetDaoAndCreateQueriesDerivesQueriesFromMethodNames() {
        em.persist(new Item("apple", 5));
        // findByNameLike has no named query, so only getDaoAndCreateQueries can answer it, by
        // deriving the query from the method name.
        ItemSearchDao dao = NamingRuleBasedDaoFactory.create(em).getDaoAndCreateQueries(ItemSearchDao.class);
        assertEquals(Arrays.asList("apple"), names(dao.findByNameLike("app%")));
        assertThrows(RuntimeException.class, () -> getDao(ItemSearchDao.class));
    }

    @Test
    public void daoTakesGivenOrNoImplementation() {
        // The given anonymous implementation is used for the Extended methods, so totalQuantity
        // returns its fixed 42 rather than a sum.
        ItemDao dao = getDao(ItemDao.class, new ItemDaoExtended() {
            public long totalQuantity() {
                return 42;
            }
        });
        assertEquals(42L, dao.totalQuantity());
        // OrphanDao is served without an Extended implementation, and its empty table counts 0.
        assertEquals(Long.valueOf(0), getDaoNoImpl(OrphanDao.class).count());
    }

    @Test
    public void extendedInterfaceWithoutImplementationIsRefused() {
        // Plain getDao refuses an interface whose Extended implementation can't be found, and its
        // message must mention the naming rules.
        RuntimeException refused = assertThrows(RuntimeException.class, () -> getDao(OrphanDao.class));
        assertTrue(refused.getMessage(), refused.getMessage().contains("naming rules"));
    }

    @Test
    public void placeholdersReachTheirSchemas() {
        // Each placeholder must resolve to a different schema, and the two MARKER tables tell them
        // apart by NAME.
        assertEquals("slice", em.createNativeQuery("select NAME from #SLICE_ID#.MARKER").getSingleResult());
        assertEquals("global", em.createNativeQuery("select NAME from #GLOBAL_SCHEMA#.MARKER").getSingleResult());
    }

    @Test
    public void alterCurrentSchemaOperationSwitchesSchemaOrRethrows() throws SQLException {
        // A raw connection from the configured URL bypasses em, so the switch is seen on a session
        // the test owns and closes in finally.
        Connection connection = DriverManager.getConnection((String) emf.getProperties().get(
                "javax.persistence.jdbc.url"));
        try {
            new OracleAlterCurrentSchemaOperation().execute("mted28", connection);
            ResultSet schema = connection.createStatement().executeQuery("select CURRENT_SCHEMA");
            // next() moves onto the single result row before column 1 is read.
            schema.next();
            assertEquals("MTED28", schema.getString(1));
            // An unknown schema must surface as an SQLException.
            assertThrows(SQLException.class, () -> new OracleAlterCurrentSchemaOperation().execute("nosuch", connection));
        } finally {
            connection.close();
        }
    }

    private String currentSchema() {
        return (String) em.createNativeQuery("select CURRENT_SCHEMA").getSingleResult();
    }

    private static List<String> names(List<Item> items) {
        List<String> names = new ArrayList<String>();
        for (Item item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
