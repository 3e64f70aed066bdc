// Stand-in for the platform's ORM writer: inserts objects as rows and deletes rows by the key.
package kd.bos.data;

import java.lang.reflect.Method;
import java.sql.Types;
import java.util.Collections;

import kd.bos.dataentity.SqlParameter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class BusinessDataWriter {

    public static void save(IDataEntityType type, Object[] objs) {
        String columns = String.join(",", type.getColumns().keySet());
        String sql = "INSERT INTO " + type.getTableName() + " (" + columns + ") VALUES ("
                + String.join(",", Collections.nCopies(type.getColumns().size(), "?")) + ")";
        for (Object obj : objs) {
            Object[] values = type.getColumns().values().stream().map((Method getter) -> OrmUtils.invoke(getter, obj)).toArray();
            DB.execute(DBRoute.meta, sql, params(columns, values));
        }
    }

    public static void delete(IDataEntityType type, Object[] ids) {
        for (Object id : ids) {
            DB.execute(DBRoute.meta, "DELETE FROM " + type.getTableName() + " WHERE " + type.getPrimaryKey() + " = ?",
                    params(type.getPrimaryKey(), id));
        }
    }

    static SqlParameter[] params(String name, Object... values) {
        SqlParameter[] params = new SqlParameter[values.length];
        for (int i = 0; i < values.length; i++) {
            params[i] = new SqlParameter(":" + name, Types.OTHER, values[i]);
        }
        return params;
    }
}
