// Stand-in for the platform's ORM reader: selects rows by the type's key into new objects.
package kd.bos.data;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class BusinessDataReader {

    public static Object[] load(Object[] ids, IDataEntityType type) {
        if (ids.length == 0) {
            return new Object[0];
        }
        String sql = "SELECT * FROM " + type.getTableName() + " WHERE " + type.getPrimaryKey() + " IN ("
                + String.join(",", Collections.nCopies(ids.length, "?")) + ")";
        return DB.query(DBRoute.meta, sql, BusinessDataWriter.params(type.getPrimaryKey(), ids), rs -> {
            List<Object> objs = new ArrayList<>();
            while (rs.next()) {
                Object obj = type.createInstance();
                for (Map.Entry<String, Method> column : type.getColumns().entrySet()) {
                    OrmUtils.setProperty(obj, OrmUtils.propertyName(column.getValue()), rs.getObject(column.getKey()));
                }
                objs.add(obj);
            }
            return objs.toArray();
        });
    }

    /**
     * Null when no row has the id.
     */
    public static Object read(Object id, IDataEntityType type, boolean loadReferenceData) {
        // loadReferenceData is ignored in this stub. The platform's reader uses it to decide
        // whether referenced data is loaded as well.
        Object[] objs = load(new Object[] {id}, type);
        return objs.length == 0 ? null : objs[0];
    }
}
