/*
 * Extends bill entity metadata with balance settings: balance type, snapshot and update policies,
 * main occurrence column and balance plugins. buildBalanceInfoMeta copies these into a runtime
 * record, together with a JSON list of enabled plugin class names and a JSON map from each balance
 * field's key to its type number. It then takes the status columns already stored for the same
 * number. buildBalanceInfoMetaL makes one language record per non-blank localized name.
 */
package kd.bos.metadata.balance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.Plugin;
import kd.bos.metadata.entity.BillEntity;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;

public class BalanceEntity extends BillEntity {
  /**
   * The snapshot table and its added columns are named as the base name plus this suffix.
   */
  public static final String SUFFIX = "_sp";
  /**
   * Allowed balanceType values; a new entity starts as realtime.
   */
  public static final String BALANCETYPE_REALTIME = "realtime";
  public static final String BALANCETYPE_PERIOD = "period";
  public static final String BALANCETYPE_END = "endterm";
  private String balanceType = BALANCETYPE_REALTIME;

  /**
   * Both policies default to "A" until set from metadata.
   */
  private String snapshotPolicy = "A";
  private String updatePolicy = "A";

  private String mainOccCol;

  private List<Plugin> balancePlugins;
  
  public BalanceEntity(){
	  this.balancePlugins = new ArrayList<Plugin>(4);
  }

  /**
   * Declares the list as a collection property of Plugin items so the plugins are serialized with
   * the entity metadata.
   */
  @CollectionPropertyAttribute(collectionItemPropertyType=Plugin.class)
  public List<Plugin> getBalancePlugins()
  {
    return this.balancePlugins;
  }

  public List<Plugin> setBalancePlugins()
  {
    return this.balancePlugins;
  }

  @SimplePropertyAttribute(name="MainOccCol")
  public String getMainOccCol() {
    return mainOccCol;
  }

  public void setMainOccCol(String mainOccCol) {
    this.mainOccCol = mainOccCol;
  }

  

  @SimplePropertyAttribute(name="SnapshotPolicy")
  public String getSnapshotPolicy() {
    return snapshotPolicy;
  }

  public void setSnapshotPolicy(String snapshotPolicy) {
    this.snapshotPolicy = snapshotPolicy;
  }

  @SimplePropertyAttribute(name="UpdatePolicy")
  public String getUpdatePolicy() {
    return updatePolicy;
  }

  public void setUpdatePolicy(String updatePolicy) {
    this.updatePolicy = updatePolicy;
  }

  @SimplePropertyAttribute
  public String getBalanceType() {
    return balanceType;
  }

  public void setBalanceType(String balanceType) {
    this.balanceType = balanceType;
  }

  /**
   * Derives the name from the base table, e.g. "t_x" gives "t_x_sp"; with no base table the result
   * is null.
   */
  public String getSnapshotTable()
  {
    String tableName = getTableName();
    return tableName == null ? null : tableName + SUFFIX;
  }

  public RuntimeBalanceInfoMeta buildBalanceInfoMeta(EntityMetadata entityMetadata)
  {
    RuntimeBalanceInfoMeta balanceInfo = new RuntimeBalanceInfoMeta();
    balanceInfo.setId(getId());
    balanceInfo.setNumber(getKey());
    balanceInfo.setBizAppId(entityMetadata.getBizappId());
    balanceInfo.setBalanceType(getBalanceType());
    balanceInfo.setTableName(getTableName());
    balanceInfo.setSnapshotTable(getSnapshotTable());
    balanceInfo.setPkFieldName(getPkFieldName());
    balanceInfo.setSnapshotPolicy(getSnapshotPolicy());
    balanceInfo.setUpdatePolicy(getUpdatePolicy());

    balanceInfo.setPluginClass(collectPlugins(getBalancePlugins()));

    balanceInfo.setMainOccCol(getMainOccCol());
    // Only direct items of this entity that implement IBalanceField are recorded.
    balanceInfo.setFieldsXML(collectBizDataType(entityMetadata.getItems()));

    balanceInfo.setTemplate(isTemplate());
    
    // Keeps the stored fsysstatus and fcuststatus, so rebuilding the record does not reset them.
    String sql = "SELECT fnumber,fsysstatus,fcuststatus FROM t_bal_balanceinfo WHERE fnumber = ?";
    
    try(DataSet data = DB.queryDataSet("BalanceEntity.buildBalanceInfoMeta", DBRoute.meta, sql, new Object[]{this.getKey()});){

        // Only the first matching row is used; with no row the status fields stay unset.
        if(data.hasNext()){

            Row row = data.next();
            balanceInfo.setSysStatus(row.getString("fsysstatus"));
            balanceInfo.setCustStatus(row.getString("fcuststatus"));

        }
    }
    
    
    return balanceInfo;
  }

  /**
   * Plugins that are not enabled are skipped; the others keep their list order.
   */
  private String collectPlugins(List<Plugin> balancePlugins){
	  List<String> plugins = new ArrayList<String>(balancePlugins.size());
	  for(Plugin plugin : balancePlugins) {
		  if(plugin.isEnabled()) {
			  plugins.add(plugin.getClassName());
		  }
	  }
	  return SerializationUtils.toJsonString(plugins);
  }
  

  private static final long serialVersionUID = -5031928319027626326L;

  public List<RuntimeBalanceInfoMetaL> buildBalanceInfoMetaL(EntityMetadata entityMetadata)
  {
    List<RuntimeBalanceInfoMetaL> langs = new ArrayList<RuntimeBalanceInfoMetaL>(10);
    if ((getName() == null) || (getName().isEmpty())) {
      return langs;
    }

    // One id is drawn for every locale, blank names included. The index advances only for kept
    // entries, so it never runs past the array, though some ids may go unused.
    String[] pkids = DB.genStringIds("", getName().size());

    int i = 0;
    for (Map.Entry<String, String> entry : getName().entrySet()) {
      String localeId = entry.getKey();
      String name = entry.getValue();
      if (StringUtils.isBlank(name)) {
        continue;
      }
      RuntimeBalanceInfoMetaL metaL = new RuntimeBalanceInfoMetaL();
      metaL.setPkid(pkids[i++]);
      // Each language record carries the entity id, which is how the DAO plugin deletes them with
      // the main record.
      metaL.setId(getId());
      metaL.setNumber(getKey());
      metaL.setName(name);
      metaL.setLocaleId(localeId);

      langs.add(metaL);
    }

    return langs;
  }

  /**
   * Maps each balance field's key to its type number, e.g. field "qty" typed "in" adds "qty":"in".
   * A repeated key keeps the last value.
   */
  private String collectBizDataType(List<EntityItem<?>> entities){
	  Map<String, String> bizDataTypes = new HashMap<String, String>();
	  for(EntityItem<?> entity : entities){
		  if(entity instanceof IBalanceField){
			  IBalanceField bfield = ((IBalanceField)entity);
			  String bizDataType = bfield.getBizDataType();
			  bizDataTypes.put(entity.getKey(), bizDataType);
		  }
	  }
	  return SerializationUtils.toJsonString(bizDataTypes);
  }
}
