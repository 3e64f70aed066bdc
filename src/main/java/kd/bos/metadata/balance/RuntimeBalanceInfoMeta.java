/*
 * Maps one row of t_bal_balanceinfo on the sys.meta route. Each getter's SimplePropertyAttribute
 * names the column and its SQL type, and FID is marked as the primary key. The class is a plain
 * bean with no logic: values come in through setters and leave through getters when the row is
 * written or loaded.
 */
package kd.bos.metadata.balance;

import java.util.Date;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * Runtime row of a balance table in t_bal_balanceinfo, one per table. BalanceDataService reads its
 * FFields column.
 */
@DataEntityTypeAttribute(tableName = "t_bal_balanceinfo",
        dbRouteKey = "sys.meta")
public class RuntimeBalanceInfoMeta {

    /**
     * For tables saved through the example this equals the entity id, the number plus _id.
     */
    private String id;
    private String number;
    private String bizAppId;
    private String balanceType;
    private String tableName;
    /**
     * Holds the main table name plus _sp for the tables the tests save.
     */
    private String snapshotTable;
    private String pkFieldName;
    private String snapshotPolicy;
    private String updatePolicy;
    /**
     * A JSON array of enabled plug-in class names, such as ["kd.bos.example.InvBalancePlugin"].
     * Disabled plug-ins are not listed.
     */
    private String pluginClass;
    private String mainOccCol;
    private String fieldsXML;
    /**
     * True only for a template table such as bal_snapshot. Because it is a primitive, a row with
     * no value reads false.
     */
    private boolean template;
    /**
     * Together with custStatus, this is kept across saves: BalanceTableTest writes 1 and 3
     * straight into the table and still finds them after a second save.
     */
    private String sysStatus;
    private String custStatus;
    /**
     * Boxed, so a row without a modifier reads as null rather than 0.
     */
    private Long modifierId;
    /**
     * Like modifierId, a reference type that stays null until it is set.
     */
    private Date modifyDate;

    /**
     * The only column marked as the key, so loads and deletes address the row by FID rather than
     * by FNumber.
     */
    @SimplePropertyAttribute(alias = "FID", dbType = java.sql.Types.VARCHAR, isPrimaryKey = true)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(alias = "FNumber", dbType = java.sql.Types.VARCHAR)
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @SimplePropertyAttribute(alias = "FBizAppId", dbType = java.sql.Types.VARCHAR)
    public String getBizAppId() {
        return bizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }

    @SimplePropertyAttribute(alias = "FBalanceType", dbType = java.sql.Types.VARCHAR)
    public String getBalanceType() {
        return balanceType;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    @SimplePropertyAttribute(alias = "FTableName", dbType = java.sql.Types.VARCHAR)
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @SimplePropertyAttribute(alias = "FSnapshotTable", dbType = java.sql.Types.VARCHAR)
    public String getSnapshotTable() {
        return snapshotTable;
    }

    public void setSnapshotTable(String snapshotTable) {
        this.snapshotTable = snapshotTable;
    }

    @SimplePropertyAttribute(alias = "FPkFieldName", dbType = java.sql.Types.VARCHAR)
    public String getPkFieldName() {
        return pkFieldName;
    }

    public void setPkFieldName(String pkFieldName) {
        this.pkFieldName = pkFieldName;
    }

    @SimplePropertyAttribute(alias = "FSnapshotPolicy", dbType = java.sql.Types.VARCHAR)
    public String getSnapshotPolicy() {
        return snapshotPolicy;
    }

    public void setSnapshotPolicy(String snapshotPolicy) {
        this.snapshotPolicy = snapshotPolicy;
    }

    @SimplePropertyAttribute(alias = "FUpdatePolicy", dbType = java.sql.Types.VARCHAR)
    public String getUpdatePolicy() {
        return updatePolicy;
    }

    public void setUpdatePolicy(String updatePolicy) {
        this.updatePolicy = updatePolicy;
    }

    @SimplePropertyAttribute(alias = "FPluginClass", dbType = java.sql.Types.VARCHAR)
    public String getPluginClass() {
        return pluginClass;
    }

    public void setPluginClass(String pluginClass) {
        this.pluginClass = pluginClass;
    }

    @SimplePropertyAttribute(alias = "FMainOccCol", dbType = java.sql.Types.VARCHAR)
    public String getMainOccCol() {
        return mainOccCol;
    }

    public void setMainOccCol(String mainOccCol) {
        this.mainOccCol = mainOccCol;
    }

    /**
     * The JSON object from each field key to its BizDataType number.
     */
    @SimplePropertyAttribute(alias = "FFields", dbType = java.sql.Types.VARCHAR)
    public String getFieldsXML() {
        return fieldsXML;
    }

    public void setFieldsXML(String fieldsXML) {
        this.fieldsXML = fieldsXML;
    }

    /**
     * Stored as a SQL BOOLEAN, matching the primitive field.
     */
    @SimplePropertyAttribute(alias = "FTemplate", dbType = java.sql.Types.BOOLEAN)
    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    @SimplePropertyAttribute(alias = "FSysStatus", dbType = java.sql.Types.VARCHAR)
    public String getSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(String sysStatus) {
        this.sysStatus = sysStatus;
    }

    @SimplePropertyAttribute(alias = "FCustStatus", dbType = java.sql.Types.VARCHAR)
    public String getCustStatus() {
        return custStatus;
    }

    public void setCustStatus(String custStatus) {
        this.custStatus = custStatus;
    }

    /**
     * Stored as BIGINT to hold user ids such as 100 from the request context.
     */
    @SimplePropertyAttribute(alias = "FModifierId", dbType = java.sql.Types.BIGINT)
    public Long getModifierId() {
        return modifierId;
    }

    public void setModifierId(Long modifierId) {
        this.modifierId = modifierId;
    }

    /**
     * Stored as TIMESTAMP, so the java.util.Date keeps its time of day.
     */
    @SimplePropertyAttribute(alias = "FModifyDate", dbType = java.sql.Types.TIMESTAMP)
    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }
}
