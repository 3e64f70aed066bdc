// Stand-in for the platform's design-time locale row: one name per locale of a metadata id.
package kd.bos.metadata;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class DesignMetaL implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String localeId;
    private String name;

    /**
     * Marked as the key so that loading or deleting by the metadata id reaches every locale row.
     */
    @SimplePropertyAttribute(alias = "FID", isPrimaryKey = true)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @SimplePropertyAttribute(alias = "FLocaleId")
    public String getLocaleId() {
        return localeId;
    }

    public void setLocaleId(String localeId) {
        this.localeId = localeId;
    }

    @SimplePropertyAttribute(alias = "FName")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
