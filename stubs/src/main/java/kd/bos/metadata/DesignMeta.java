// Stand-in for the platform's design-time metadata row: the base columns and the metadata's JSON.
package kd.bos.metadata;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class DesignMeta implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String number;
    private String devType;
    private String masterId;
    private String bizAppId;
    private Integer subSysId;
    private String data;

    @SimplePropertyAttribute(alias = "FID", isPrimaryKey = true)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(alias = "FNumber")
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @SimplePropertyAttribute(alias = "FType")
    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    @SimplePropertyAttribute(alias = "FMasterId")
    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    @SimplePropertyAttribute(alias = "FBizAppId")
    public String getBizAppId() {
        return bizAppId;
    }

    public void setBizAppId(String bizAppId) {
        this.bizAppId = bizAppId;
    }

    @SimplePropertyAttribute(alias = "FSubSysId", dbType = java.sql.Types.INTEGER)
    public Integer getSubSysId() {
        return subSysId;
    }

    public void setSubSysId(Integer subSysId) {
        this.subSysId = subSysId;
    }

    @SimplePropertyAttribute(alias = "FData")
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
