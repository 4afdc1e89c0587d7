/*
 * When registered as a Hibernate interceptor, rewrites each prepared SQL string, replacing the
 * schema placeholders with fixed schema names.
 */
package com.norvotec.it.base;

import javax.persistence.PersistenceException;

import org.hibernate.EmptyInterceptor;

public class QueryInterceptor extends EmptyInterceptor {

    private static final long serialVersionUID = 1L;
    private String prefix = "#SLICE_ID#";
    private String globalPrefix = "#GLOBAL_SCHEMA#";
    private static String globalTableSpace = "mted28";
    public static long TEST_SLICE_ID = 4132;
    /**
     * Computed once at class load, so changing TEST_SLICE_ID afterwards does not change it.
     */
    public static String tableSpace = "mtu"+TEST_SLICE_ID;

    @Override
    public String onPrepareStatement(String sql) throws PersistenceException {
        sql = sql.replaceAll(globalPrefix, globalTableSpace);
        sql = sql.replaceAll(prefix, tableSpace);
        return sql;
    }
}
