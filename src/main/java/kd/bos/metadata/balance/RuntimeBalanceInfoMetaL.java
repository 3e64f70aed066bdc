package kd.bos.metadata.balance;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One locale's name of a balance table in t_bal_balanceinfo_l. FPKID keys the row; FID is the
 * table's id, marked as the key so that loading or deleting by that id reaches every locale row.
 */
@DataEntityTypeAttribute(tableName = "t_bal_balanceinfo_l",
        dbRouteKey = "sys.meta")
public class RuntimeBalanceInfoMetaL {

    private String pkid;
    private String id;
    private String number;
    private String name;
    private String localeId;

    @SimplePropertyAttribute(alias = "FPKID", dbType = java.sql.Types.VARCHAR)
    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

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

    @SimplePropertyAttribute(alias = "FName", dbType = java.sql.Types.VARCHAR)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @SimplePropertyAttribute(alias = "FLocaleId", dbType = java.sql.Types.VARCHAR)
    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }
}
