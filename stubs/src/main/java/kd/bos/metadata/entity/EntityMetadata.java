// Stand-in for the platform's entity metadata: the root entity, its app and its build errors.
package kd.bos.metadata.entity;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.exception.ErrorInfo;

public class EntityMetadata {

    private String id;
    private String bizappId;
    private int subSysId;
    private MainEntity rootEntity;
    private final List<ErrorInfo> buildErrors = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    public int getSubSysId() {
        return subSysId;
    }

    public void setSubSysId(int subSysId) {
        this.subSysId = subSysId;
    }

    public MainEntity getRootEntity() {
        return rootEntity;
    }

    public void setRootEntity(MainEntity rootEntity) {
        this.rootEntity = rootEntity;
    }

    /**
     * The root entity followed by its items.
     */
    public List<EntityItem<?>> getItems() {
        List<EntityItem<?>> items = new ArrayList<>();
        items.add(rootEntity);
        items.addAll(rootEntity.getItems());
        return items;
    }

    public List<ErrorInfo> getBuildErrors() {
        return buildErrors;
    }

    public void addError(ErrorInfo error) {
        buildErrors.add(error);
    }
}
