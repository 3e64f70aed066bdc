/*
 * Describes how one target field gets its value: from a source field, from a formula, or as a
 * value type held as a string code. A second formula, occAvbQtyFormula, is kept alongside it. The
 * target field is the primary-key property, and most setters are marked SDK-internal while the
 * class itself is SDK-public.
 */
package kd.bos.metadata.balance.policy;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class BalanceFieldMapItem implements Serializable {
    private static final long serialVersionUID = -5000102460202440580L;
    private String sourceField;
    private BalanceFormula expr;
    private String targetField;
    /**
     * The conversion kind is held as a string code that defaults to "0". getConvertType reads the
     * same value.
     */
    private String valType = "0";
    private BalanceFormula occAvbQtyFormula;

    @SimplePropertyAttribute
    public String getSourceField() {
        return sourceField;
    }

    @SdkInternal
    public void setSourceField(String sourceField) {
        this.sourceField = sourceField;
    }

    @SimplePropertyAttribute(isPrimaryKey = true)
    public String getTargetField() {
        return targetField;
    }

    @SdkInternal
    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    @SimplePropertyAttribute
    public String getValType() {
        return this.valType;
    }

    /**
     * An alias of getValType without a property attribute, so it reports the same value without
     * declaring a separate property.
     */
    public String getConvertType() {
        return this.getValType();
    }

    @SdkInternal
    public void setValType(String valType) {
        this.valType = valType;
    }

    @SdkInternal
    @ComplexPropertyAttribute
    public BalanceFormula getOccAvbQtyFormula() {
        return occAvbQtyFormula;
    }

    @SdkInternal
    public void setOccAvbQtyFormula(BalanceFormula occAvbQtyFormula) {
        this.occAvbQtyFormula = occAvbQtyFormula;
    }

    @SdkInternal
    @ComplexPropertyAttribute
    public BalanceFormula getExpr() {
        return expr;
    }

    @SdkInternal
    public void setExpr(BalanceFormula expr) {
        this.expr = expr;
    }

}
