// Stand-in for the platform's field: its column, split-table suffix and business data type.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.balance.IBalanceField;
import kd.bos.metadata.entity.EntityItem;

public class Field<T> extends EntityItem<T> implements IBalanceField {

    private String fieldName;
    private String suffix;
    private String bizDataType;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getBizDataType() {
        return bizDataType;
    }

    public void setBizDataType(String bizDataType) {
        this.bizDataType = bizDataType;
    }
}
