// Stand-in for the platform's metadata base: the base values, the build errors, and the design
// rows that the metadata writer stores.
package kd.bos.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.DcBinder;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.metadata.exception.ErrorInfo;

public abstract class AbstractMetadata implements Serializable {

    private static final long serialVersionUID = 1L;
    private String id;
    private String modelType;
    private String devType;
    private String masterId;
    private String bizappId;
    private int subSysId;
    private final List<ErrorInfo> buildErrors = new ArrayList<>();

    public abstract String getNumber();

    public abstract LocaleString getName();

    public abstract IDataEntityType getDesingerMetaType();

    public abstract IDataEntityType getDesingerMetaLType();

    public abstract List<? extends RuntimeMeta> buildRuntimeMetadata();

    @SimplePropertyAttribute
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    @SimplePropertyAttribute
    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    @SimplePropertyAttribute
    public String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        this.masterId = masterId;
    }

    @SimplePropertyAttribute
    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    @SimplePropertyAttribute
    public int getSubSysId() {
        return subSysId;
    }

    public void setSubSysId(int subSysId) {
        this.subSysId = subSysId;
    }

    public List<ErrorInfo> getBuildErrors() {
        return buildErrors;
    }

    public void addError(ErrorInfo error) {
        buildErrors.add(error);
    }

    /**
     * Copies the base values and the whole metadata as JSON into the design row.
     */
    protected void setDesignMeta(DesignMeta designMeta) {
        designMeta.setId(getId());
        designMeta.setNumber(getNumber());
        designMeta.setDevType(getDevType());
        designMeta.setMasterId(getMasterId());
        designMeta.setBizAppId(getBizappId());
        designMeta.setSubSysId(getSubSysId());
        DcJsonSerializer serializer = new DcJsonSerializer(new DcBinder());
        serializer.setIsLocaleValueFull(true);
        designMeta.setData(serializer.serializeToString(this, null));
    }

    protected void setDesignMetaL(String localeId, DesignMetaL designMetaL) {
        designMetaL.setId(getId());
        designMetaL.setLocaleId(localeId);
    }

    public void convertFromDesignMeta(DesignMeta designMeta) {
        setId(designMeta.getId());
        setDevType(designMeta.getDevType());
        setMasterId(designMeta.getMasterId());
        setBizappId(designMeta.getBizAppId());
    }

    /**
     * The design row that the metadata writer stores.
     */
    public DesignMeta createDesignMeta() {
        DesignMeta designMeta = (DesignMeta) getDesingerMetaType().createInstance();
        setDesignMeta(designMeta);
        return designMeta;
    }

    /**
     * The design row of one locale that the metadata writer stores.
     */
    public DesignMetaL createDesignMetaL(String localeId) {
        DesignMetaL designMetaL = (DesignMetaL) getDesingerMetaLType().createInstance();
        setDesignMetaL(localeId, designMetaL);
        return designMetaL;
    }
}
