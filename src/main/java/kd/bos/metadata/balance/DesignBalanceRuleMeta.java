/*
 * ORM entity for the design table T_BAL_UpdateRuleDesign on route sys.meta, registered with
 * DeployMetadataBinder when the class loads. It adds source entity number, balance table number,
 * modifier, modify date and system status columns to DesignMeta, and keeps subsystem id out of the
 * table. BalanceUpdateRuleReader and BalanceUpdateRuleWriter obtain its entity type through
 * OrmUtils.
 */
package kd.bos.metadata.balance;

import java.util.Date;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.DesignMeta;
import kd.bos.metadata.deploy.DeployMetadataBinder;

@DataEntityTypeAttribute(tableName = "T_BAL_UpdateRuleDesign",
        dbRouteKey = "sys.meta")
public class DesignBalanceRuleMeta extends DesignMeta {

    private static final long serialVersionUID = 901952369244562382L;

    static {
        // Registration happens in a static block, so it runs when the class is first loaded.
        DeployMetadataBinder.putDataEntityType("DesignBalanceRuleMeta", DesignBalanceRuleMeta.class);
    }

    /**
     * 子系统id不存入设计期表
     */
    @Override
    @SimplePropertyAttribute(isDbIgnore = true)
    public Integer getSubSysId(){
        // The value still comes from DesignMeta; the attribute only keeps it out of the table.
        return super.getSubSysId();
    }

    /**
     * 单据编号
     */
    private String sourceEntityNumber;

    /**
     * 余额表编号
     */
    private String balanceTableNumber;

    /**
     * 最后修改人
     */
    private Long modifierId;

    /**
     * 最后修改时间
     */
    private Date modifyDate;

    /**
     * 系统状态
     */
    private String sysStatus;

    /**
     * This is the column that loadRuleIdsBySrcBill filters on.
     */
    @SimplePropertyAttribute(alias = "FSourceEntityNumber",
            dbType = java.sql.Types.VARCHAR)
    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public void setSourceEntityNumber(String sourceEntityNumber) {
        this.sourceEntityNumber = sourceEntityNumber;
    }

    /**
     * This is the column that loadRuleIdsByBalance filters on.
     */
    @SimplePropertyAttribute(alias = "FBalanceTableNumber",
            dbType = java.sql.Types.VARCHAR)
    public String getBalanceTableNumber() {
        return balanceTableNumber;
    }

    public void setBalanceTableNumber(String balanceTableNumber) {
        this.balanceTableNumber = balanceTableNumber;
    }

    @SimplePropertyAttribute(alias = "FModifierId",
            dbType = java.sql.Types.BIGINT)
    public Long getModifierId() {
        return modifierId;
    }

    public void setModifierId(Long modifierId) {
        this.modifierId = modifierId;
    }

    /**
     * Mapped as a SQL DATE column.
     */
    @SimplePropertyAttribute(alias = "FModifyDate",
            dbType = java.sql.Types.DATE)
    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    @SimplePropertyAttribute(alias = "FSysStatus",
            dbType = java.sql.Types.CHAR)
    public String getSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(String sysStatus) {
        this.sysStatus = sysStatus;
    }

}
