/*
 * Stand-in for an Oracle database server, which can't run here: a JDBC driver that hands every
 * call on to an H2 database and turns Oracle's ALTER SESSION SET CURRENT_SCHEMA into H2's
 * SET SCHEMA, so the session schema really changes. H2 must be on the classpath.
 */
package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Accepts URLs "jdbc:oracle-standin:" followed by an H2 database name and settings, for example
 * "jdbc:oracle-standin:mem:it;DB_CLOSE_DELAY=-1", which opens "jdbc:h2:mem:it;DB_CLOSE_DELAY=-1".
 */
public class OracleStandInDriver implements Driver {

    public static final String URL_PREFIX = "jdbc:oracle-standin:";

    private static final Pattern ALTER_CURRENT_SCHEMA = Pattern.compile(
            "\\s*ALTER\\s+SESSION\\s+SET\\s+CURRENT_SCHEMA\\s*=\\s*(\\S+?)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    static {
        try {
            DriverManager.registerDriver(new OracleStandInDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Connection h2 = DriverManager.getConnection("jdbc:h2:" + url.substring(URL_PREFIX.length()), info);
        return (Connection) translating(Connection.class, h2);
    }

    /**
     * Wraps a Connection or Statement so that the SQL text given as first argument is translated,
     * and the statements a connection creates are wrapped the same way.
     */
    private static Object translating(Class<?> type, final Object target) {
        return Proxy.newProxyInstance(OracleStandInDriver.class.getClassLoader(), new Class<?>[] { type },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (args != null && args.length > 0 && args[0] instanceof String) {
                            Matcher alter = ALTER_CURRENT_SCHEMA.matcher((String) args[0]);
                            if (alter.matches()) {
                                args[0] = "SET SCHEMA " + alter.group(1);
                            }
                        }
                        try {
                            Object result = method.invoke(target, args);
                            return "createStatement".equals(method.getName())
                                    ? translating(Statement.class, result) : result;
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
