package com.norvotec.it.utilities;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Database Operation designed to execute an "ALTER SESSION" statement on an Oracle DB connection in order 
 * to set the current schema for the current session
 */
public class OracleAlterCurrentSchemaOperation {
    private static final Log LOG = LogFactory.getLog(OracleAlterCurrentSchemaOperation.class);

    /**
     * Sets the current session schema to the schema given 
     * @param schema
     * @param connection
     * @throws SQLException
     */
    
    public void execute(String schema, Connection connection) throws SQLException {
        if (LOG.isTraceEnabled()) {
            LOG.trace("OracleAlterCurrentSchemaOperation.execute(" + schema + ", " + connection.toString() + ")");
        }
        // The statement is closed in the finally block, even when execute fails. The connection
        // belongs to the caller and is left open.
        Statement statement = connection.createStatement();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Altering current session schema to " + schema);
            }
            // The name is inserted without quotes, so Oracle reads it as an identifier in upper
            // case. The setting lasts for the whole database session.
            statement.execute("ALTER SESSION SET CURRENT_SCHEMA = " + schema);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Current session schema set to " + schema);
            }
        } catch (SQLException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Error setting current schema: " + e.getMessage());
            }
            // After logging, the exception is rethrown so the caller, such as Session.doWork, sees
            // the failure.
            throw e;
        } finally {
            statement.close();
        }
    }
}
