// Stand-in for the platform's ORM entity type: a class's table, key column and columns.
package kd.bos.dataentity.metadata;

import java.lang.reflect.Method;
import java.util.Map;

public interface IDataEntityType {

    String getTableName();

    /**
     * The column that loads and deletes select by.
     */
    String getPrimaryKey();

    /**
     * Each column with the getter that holds its value.
     */
    Map<String, Method> getColumns();

    Object createInstance();
}
