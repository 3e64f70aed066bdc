// Stand-in for the platform's form metadata save pipeline that a DAO plug-in hooks into: stores
// an entity's design row and its metadata object, then builds its table.
package kd.bos.metadata.dao;

import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.FormMetadata;

public class FormmetaDaoPlugin {

    private EntityMetadata savedEntityMeta;

    public void save(FormMetadata formMeta, EntityMetadata entityMeta) {
        beforeTransaction(formMeta, entityMeta);
        beginTransaction(formMeta, entityMeta);
        DB.execute(DBRoute.meta, "MERGE INTO t_meta_entitydesign (FID, FNumber, FSubsysId, FBizAppId) KEY (FID) VALUES (?, ?, ?, ?)",
                new SqlParameter(":FID", java.sql.Types.VARCHAR, entityMeta.getId()),
                new SqlParameter(":FNumber", java.sql.Types.VARCHAR, entityMeta.getRootEntity().getKey()),
                new SqlParameter(":FSubsysId", java.sql.Types.INTEGER, entityMeta.getSubSysId()),
                new SqlParameter(":FBizAppId", java.sql.Types.VARCHAR, entityMeta.getBizappId()));
        MetadataDao.RUNTIME_METAS.put(entityMeta.getId(), entityMeta);
        endTransaction(formMeta, entityMeta);
        afterTransaction(formMeta, entityMeta);
        this.savedEntityMeta = entityMeta;
    }

    public void delete(String id) {
        DB.execute(DBRoute.meta, "DELETE FROM t_meta_entitydesign WHERE FID = ?",
                new SqlParameter(":FID", java.sql.Types.VARCHAR, id));
        MetadataDao.RUNTIME_METAS.remove(id);
    }

    protected void beforeTransaction(FormMetadata formMeta, EntityMetadata entityMeta) {
    }

    protected void beginTransaction(FormMetadata formMeta, EntityMetadata entityMeta) {
    }

    protected void endTransaction(FormMetadata formMeta, EntityMetadata entityMeta) {
    }

    protected void afterTransaction(FormMetadata formMeta, EntityMetadata entityMeta) {
    }

    /**
     * Creates the table of the last saved root entity.
     */
    public void builderSchemaAfterSave() {
        if (savedEntityMeta != null) {
            new AlterTableUtil().createTable(savedEntityMeta, savedEntityMeta.getRootEntity(), false);
        }
    }
}
