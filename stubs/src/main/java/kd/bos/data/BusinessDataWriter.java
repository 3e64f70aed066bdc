// Stand-in for the platform's ORM writer: inserts objects as rows and deletes rows by the key.
package kd.bos.data;

import java.lang.reflect.Method;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class BusinessDataWriter {

    public static void save(IDataEntityType type, Object[] objs) {
        // Each object is inserted as a new row with no check for an existing key. The platform's
        // writer updates rows that already exist.
        String sql = "INSERT INTO " + type.getTableName() + " (" + String.join(",", type.getColumns().keySet()) + ") VALUES ("
                + String.join(",", Collections.nCopies(type.getColumns().size(), "?")) + ")";
        for (Object obj : objs) {
            List<SqlParameter> params = new ArrayList<>();
            for (Map.Entry<String, Method> column : type.getColumns().entrySet()) {
                params.add(new SqlParameter(":" + column.getKey(), Types.OTHER, OrmUtils.invoke(column.getValue(), obj)));
            }
            DB.execute(DBRoute.meta, sql, params.toArray(new SqlParameter[0]));
        }
    }

    public static void delete(IDataEntityType type, Object[] ids) {
        for (Object id : ids) {
            DB.execute(DBRoute.meta, "DELETE FROM " + type.getTableName() + " WHERE " + type.getPrimaryKey() + " = ?",
                    params(type.getPrimaryKey(), id));
        }
    }

    /**
     * The values bound to one column, such as the key.
     */
    static SqlParameter[] params(String name, Object... values) {
        SqlParameter[] params = new SqlParameter[values.length];
        for (int i = 0; i < values.length; i++) {
            params[i] = new SqlParameter(":" + name, Types.OTHER, values[i]);
        }
        return params;
    }
}
