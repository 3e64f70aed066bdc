// Stand-in for the platform's table builder: creates an entity's table with its key column and a
// column per field, typed by the field's class, and adds the columns that a table lacks.
package kd.bos.metadata.dao;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.DateTimeField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;

public class AlterTableUtil {

    /**
     * A field with a suffix goes to the split table named table_suffix.
     */
    protected boolean createTable(EntityMetadata entityMetadata, Entity<?, ?> entity, boolean useSharding) {
        String pk = StringUtils.defaultIfBlank(entity.getPkFieldName(), "FID");
        DB.execute(DBRoute.meta, "CREATE TABLE IF NOT EXISTS " + entity.getTableName() + " (" + pk + " VARCHAR(36) PRIMARY KEY)");
        for (EntityItem<?> item : entity.getItems()) {
            if (!(item instanceof Field) || StringUtils.isBlank(((Field<?>) item).getFieldName())) {
                continue;
            }
            Field<?> field = (Field<?>) item;
            String table = entity.getTableName();
            if (StringUtils.isNotBlank(field.getSuffix())) {
                table = table + "_" + field.getSuffix();
                DB.execute(DBRoute.meta, "CREATE TABLE IF NOT EXISTS " + table + " (" + pk + " VARCHAR(36) PRIMARY KEY)");
            }
            DB.execute(DBRoute.meta, "ALTER TABLE " + table + " ADD COLUMN IF NOT EXISTS " + field.getFieldName() + " " + columnType(field));
        }
        return true;
    }

    private static String columnType(Field<?> field) {
        if (field instanceof DecimalField) {
            return "DECIMAL(23,10)";
        } else if (field instanceof IntegerField) {
            return "INT";
        } else if (field instanceof DateTimeField) {
            return "TIMESTAMP";
        } else if (field instanceof CheckBoxField) {
            return "BOOLEAN";
        }
        return "VARCHAR(255)";
    }
}
