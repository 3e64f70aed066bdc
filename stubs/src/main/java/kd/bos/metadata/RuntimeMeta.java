// Stand-in for the platform's runtime metadata row: id, number, key, type and data.
package kd.bos.metadata;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class RuntimeMeta implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String number;
    private String key;
    private int type;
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

    @SimplePropertyAttribute(alias = "FKey")
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @SimplePropertyAttribute(alias = "FType", dbType = java.sql.Types.INTEGER)
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @SimplePropertyAttribute(alias = "FData")
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
