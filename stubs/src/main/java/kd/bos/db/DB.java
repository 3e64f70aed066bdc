// Stand-in for the platform's database access: one in-process H2 database for every route,
// created with the host's and the module's schema on first use.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.SqlParameter;

public class DB {

    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);
    private static Connection connection;

    private static Connection connection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:balance;DB_CLOSE_DELAY=-1"));
            try (Statement statement = connection.createStatement()) {
                statement.execute("RUNSCRIPT FROM 'classpath:/kd-host.sql'");
                statement.execute("RUNSCRIPT FROM 'classpath:/kd-balance.sql'");
            }
        }
        return connection;
    }

    /**
     * Binds the values in order. Without a handler the statement is only executed.
     */
    private static synchronized <T> T run(String sql, Object[] values, ResultSetHandler<T> handler) {
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                Object value = values[i];
                statement.setObject(i + 1, value instanceof Date && !(value instanceof Timestamp)
                        ? new Timestamp(((Date) value).getTime()) : value);
            }
            if (handler == null) {
                statement.execute();
                return null;
            }
            try (ResultSet rs = statement.executeQuery()) {
                return handler.handle(rs);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static Object[] values(SqlParameter[] params) {
        Object[] values = new Object[params.length];
        for (int i = 0; i < params.length; i++) {
            values[i] = params[i].getValue();
        }
        return values;
    }

    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        return run(sql, values(params), handler);
    }

    public static void execute(DBRoute route, String sql, SqlParameter... params) {
        run(sql, values(params), null);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return run(sql, params, DataSet::new);
    }

    /**
     * Unique and increasing within this process.
     */
    public static long genGlobalLongId() {
        return IDS.incrementAndGet();
    }

    public static String[] genStringIds(String prefix, int count) {
        String[] ids = new String[count];
        for (int i = 0; i < count; i++) {
            ids[i] = prefix + genGlobalLongId();
        }
        return ids;
    }
}
