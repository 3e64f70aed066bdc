// Stand-in for the platform's entity: its table, key column, route and items.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

public class Entity<T, F> extends EntityItem<T> {

    private String tableName;
    private String pkFieldName;
    private String dbRoute;
    private final List<EntityItem<?>> items = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPkFieldName() {
        return pkFieldName;
    }

    public void setPkFieldName(String pkFieldName) {
        this.pkFieldName = pkFieldName;
    }

    public String getdbRoute() {
        return dbRoute;
    }

    public void setdbRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    /**
     * The live list of the entity's items.
     */
    public List<EntityItem<?>> getItems() {
        return items;
    }
}
