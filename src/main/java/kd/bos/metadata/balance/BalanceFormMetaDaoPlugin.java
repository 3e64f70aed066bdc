/*
 * Keeps the runtime balance records and snapshot tables in step with a balance form when its
 * metadata is saved or deleted. On save, beforeTransaction builds the records, endTransaction
 * replaces the stored ones and bumps the cached balance version, afterTransaction keeps the entity
 * metadata, and builderSchemaAfterSave creates the _sp snapshot table and the _tp temporary table.
 * The steps pass state through instance fields, so they must run in this order on one instance.
 * delete removes both record kinds and the cached version.
 */
package kd.bos.metadata.balance;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataReader;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.balance.BizDataType;
import kd.bos.metadata.dao.AlterTableUtil;
import kd.bos.metadata.dao.FormmetaDaoPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.dao.ShardingUtil;
import kd.bos.metadata.entity.Entity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.FormMetadata;

public class BalanceFormMetaDaoPlugin extends FormmetaDaoPlugin
{
  /**
   * Built in beforeTransaction and written in endTransaction.
   */
  private RuntimeBalanceInfoMeta balanceInfo;
  /**
   * Filled by buildBalanceInfo and saved in endTransaction; nothing in this class clears it.
   */
  private List<RuntimeBalanceInfoMetaL> balanceInfo_Ls;
  private IDataEntityType balanceType;
  private IDataEntityType balanceType_L;
  /**
   * Set in afterTransaction so builderSchemaAfterSave, which takes no arguments, can reach the
   * saved metadata.
   */
  private EntityMetadata entityMeta;
  
  public BalanceFormMetaDaoPlugin(){
	  this.balanceInfo_Ls = new ArrayList<RuntimeBalanceInfoMetaL>();
	  this.balanceType = null;
	  this.balanceType_L = null;
  }

  /**
   * The ORM type is resolved once per instance and then reused.
   */
  private IDataEntityType getBalanceType()
  {
    if (this.balanceType == null) {
      this.balanceType = OrmUtils.getDataEntityType(RuntimeBalanceInfoMeta.class);
    }
    return this.balanceType;
  }

  private IDataEntityType getBalanceType_L()
  {
    if (this.balanceType_L == null) {
      this.balanceType_L = OrmUtils.getDataEntityType(RuntimeBalanceInfoMetaL.class);
    }
    return this.balanceType_L;
  }

  public void delete(String id)
  {
    super.delete(id);

    IDataEntityType type = getBalanceType();

    Object[] ids = {id};

    // The records must be loaded before they are deleted, because their numbers are needed to drop
    // the cached versions.
    Object[] datas = BusinessDataReader.load(ids, type);

    for (Object data : datas) {
      RuntimeBalanceInfoMeta meta = (RuntimeBalanceInfoMeta)data;
      BalanceRuleCacheUtils.removeBalVersion(meta.getNumber());
    }

    BusinessDataWriter.delete(getBalanceType(), ids);

    // Language records share the parent id, so the same id removes them.
    BusinessDataWriter.delete(getBalanceType_L(), new Object[] { id });
  }

  protected void beforeTransaction(FormMetadata formMeta, EntityMetadata entityMeta)
  {
    super.beforeTransaction(formMeta, entityMeta);

    // Built before the transaction starts, so the read of the old record and the status query run
    // outside it.
    buildBalanceInfo(entityMeta);
  }

  protected void beginTransaction(FormMetadata formMeta, EntityMetadata entityMeta)
  {
    super.beginTransaction(formMeta, entityMeta);
  }

  protected void endTransaction(FormMetadata formMeta, EntityMetadata entityMeta)
  {
    super.endTransaction(formMeta, entityMeta);

    // When entityMeta is null, buildBalanceInfo built nothing, so there is nothing to write.
    if (entityMeta != null) {
      // Deleting first and then saving replaces any earlier record and its language rows with the
      // freshly built set.
      BusinessDataWriter.delete(getBalanceType(), new Object[] { entityMeta.getId() });
      BusinessDataWriter.delete(getBalanceType_L(), new Object[] { entityMeta.getId() });

      BusinessDataWriter.save(getBalanceType(), new Object[] { this.balanceInfo });
      BusinessDataWriter.save(getBalanceType_L(), this.balanceInfo_Ls.toArray());

      // Runs after both saves, so a version change signals records that are already stored.
      BalanceRuleCacheUtils.updateBalVersion(this.balanceInfo.getNumber());
    }
  }

  protected void afterTransaction(FormMetadata formMeta, EntityMetadata entityMeta)
  {
    super.afterTransaction(formMeta, entityMeta);
    this.entityMeta = entityMeta;
  }
  
  public void builderSchemaAfterSave(){
	  
	  super.builderSchemaAfterSave();
	  // 生成快照表及其临时表
	  if(this.entityMeta != null){
		  buildBalanceSnapShot(this.entityMeta);
	  }
  }

  /**
   * Returns false, creating nothing, for a non-balance or template root, a blank table name, or no
   * bal_snapshot entity. It works by borrowing the runtime metadata of bal_snapshot: it adds
   * columns, points it at each target table, creates the table, then puts back the original table
   * name and items.
   */
  private boolean buildBalanceSnapShot(EntityMetadata entityMetadata){
	  MainEntity rootEntity = entityMetadata.getRootEntity();
	  // 暂不支持非结余表单
	  if((!(rootEntity instanceof BalanceEntity)) ||(rootEntity.isTemplate())){
		  return false;
	  }
	  
	  BalanceEntity balEntity = (BalanceEntity)rootEntity;
	  
	  String tableName = balEntity.getTableName();
	  if(StringUtils.isBlank(tableName)) return false;
	  
	  String snTableName = tableName + BalanceEntity.SUFFIX;
	  String snTmpTableName = tableName + "_tp";
	  boolean useSharding = ShardingUtil.isUseSharding(entityMetadata);
	  String entityId = MetadataDao.getIdByNumber("bal_snapshot", MetaCategory.Entity);
	  if(StringUtils.isBlank(entityId)) return false;
	  EntityMetadata snapShotEntityMeta = (EntityMetadata)MetadataDao.readRuntimeMeta(entityId, MetaCategory.Entity);
	  MainEntity spEntity = snapShotEntityMeta.getRootEntity();
	  List<EntityItem<?>> items = spEntity.getItems();
	  // Copied before any change so the shared snapshot metadata can be restored at the end.
	  List<EntityItem<?>> oldItems = new ArrayList<EntityItem<?>>(items);
	  String oldTb = spEntity.getTableName();
	  String tempBizDataType = null;
	  Field<?> field = null;
	  
	  // 需要生成快照表的, 需要创建_SP表的列
	  Set<String> spCol = new HashSet<String>();
	  // Fields of these types get an extra decimal column named field plus suffix, e.g. column
	  // fqty with key qty adds fqty_sp keyed qty_sp.
	  spCol.add(BizDataType.OCC.getNumber());
	  spCol.add(BizDataType.IN.getNumber());
	  spCol.add(BizDataType.INIT.getNumber());
	  spCol.add(BizDataType.OUT.getNumber());
	  
	  // Fields of these types are copied into the snapshot as they are, with their suffix cleared;
	  // fields of all other types are left out.
	  Set<String> notSpCol = new HashSet<String>();
	  notSpCol.add(BizDataType.COVER.getNumber());
	  notSpCol.add(BizDataType.PER.getNumber());
	  
	  for(EntityItem<?> item : balEntity.getItems()){
		  if(item instanceof IBalanceField) {
			  tempBizDataType = ((IBalanceField)item).getBizDataType();
			  
			  if(spCol.contains(tempBizDataType)){
				  // The cast relies on balance fields of these types being Field instances.
				  field = (Field<?>) item;
				  DecimalField qtyItem = new DecimalField();
				  qtyItem.setFieldName(field.getFieldName()+BalanceEntity.SUFFIX);
				  qtyItem.setKey(field.getKey()+BalanceEntity.SUFFIX);
				  items.add(qtyItem);
			  } else if(notSpCol.contains(tempBizDataType)){
				  if(item instanceof Field) {


					  Field<?> srcField = (Field<?>)item;
					  // This clears the suffix on the balance entity's own field object, not on a
					  // copy.
					  srcField.setSuffix(null);
				  }
				  
				  items.add(item);
			  }
		  }
	  }
	  
	  // The snapshot tables follow the balance entity's database route.
	  spEntity.setdbRoute(balEntity.getdbRoute());
	  BalanceTableUtil util = new BalanceTableUtil();
	  spEntity.setTableName(snTableName);
	  // First table: tableName_sp with the bal_snapshot items plus the columns added above.
	  util.createTable(snapShotEntityMeta, spEntity, useSharding);

	  // These four flag columns are added only after the _sp table exists, so they appear in the
	  // _tp table alone.
	  CheckBoxField readType = new CheckBoxField();
	  readType.setKey("readtype");
	  readType.setFieldName("freadtype");
	  CheckBoxField moveType = new CheckBoxField();
	  moveType.setKey("movetype");
	  moveType.setFieldName("fmovetype");
	  
	  CheckBoxField coverFlag = new CheckBoxField();
	  coverFlag.setKey("coverflag");
	  coverFlag.setFieldName("fcoverflag");
	  
	  
	  CheckBoxField sync = new CheckBoxField();
	  sync.setKey("sync");
	  sync.setFieldName("fsync");
	  items.add(readType);
	  items.add(moveType);
	  items.add(coverFlag);
	  items.add(sync);
	  
	  spEntity.setTableName(snTmpTableName);
	  util.createTable(snapShotEntityMeta, spEntity, useSharding);
	  // Restores the table name and items so later readers of the bal_snapshot metadata see it
	  // unchanged.
	  spEntity.setTableName(oldTb);
	  spEntity.getItems().clear();
	  spEntity.getItems().addAll(oldItems);
	  
	  return true;
  }

  private void buildBalanceInfo(EntityMetadata entityMeta)
  {
    if (entityMeta == null) {
      return;
    }
    // The root is cast without a check, so this plugin expects a balance form's metadata.
    BalanceEntity balanceEntity = (BalanceEntity)entityMeta.getRootEntity();

    this.balanceInfo = balanceEntity.buildBalanceInfoMeta(entityMeta);
    this.balanceInfo_Ls.addAll(balanceEntity.buildBalanceInfoMetaL(entityMeta));

    this.balanceInfo.setModifierId(RequestContext.get().getCurrUserId());
    this.balanceInfo.setModifyDate(new Date());
    try
    {
      // A stored record's statuses override those from buildBalanceInfoMeta. If the read fails,
      // the exception is swallowed and the freshly built values stay.
      RuntimeBalanceInfoMeta oldBalanceInfo = (RuntimeBalanceInfoMeta)BusinessDataReader.read(entityMeta.getId(), getBalanceType(), false);

      if (oldBalanceInfo != null) {
        this.balanceInfo.setSysStatus(oldBalanceInfo.getSysStatus());
        this.balanceInfo.setCustStatus(oldBalanceInfo.getCustStatus());
      }
    } catch (Exception e) {
      // 旧记录读取失败时保留新生成的状态
    }
  }

  /**
   * Its createTable only delegates to AlterTableUtil.createTable, so this plugin can call it on
   * the borrowed snapshot metadata.
   */
  private static class BalanceTableUtil extends AlterTableUtil {
    public boolean createTable(EntityMetadata entityMetadata, Entity<?, ?> entity, boolean useSharding) {
      return super.createTable(entityMetadata, entity, useSharding);
    } 
  }
}
