/*
 * A serializable metadata element describing one business rule: its order (seq), an enabled flag,
 * an optional precondition, the identifiers and class name of the actions to run, and a localized
 * description. Property attributes on the getters mark which values are exposed as properties,
 * with id as the primary key. check opens a child checkpoint labelled by the rule's description,
 * or by its sequence number when there is none, and hands validation to the precondition.
 */
package kd.bos.metadata.balance.policy;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.DefaultValueAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CheckPoint;
import kd.bos.entity.botp.CheckResult;

public class BalanceBizRuleElement implements Serializable {

    private static final long serialVersionUID = -8861519043973151256L;
    private String id;
    private int seq;
    /**
     * Starts as true, which matches the DefaultValueAttribute declared on isEnabled.
     */
    private boolean enabled = true;
    private BalanceCondition preCondition;
    private String actionId;
    private String runActionClass;
    private String trueAction;
    private String falseAction;
    /**
     * Starts as an empty LocaleString, so the seq-based label in check is used only after
     * setDescription(null).
     */
    private LocaleString description = new LocaleString();

    @SimplePropertyAttribute(isPrimaryKey = true)
    public String getId() {
        // Assigns a new Uuid16 the first time the id is read while it is null or blank. Later
        // reads return that same value until setId replaces it.
        if (StringUtils.isBlank(this.id)) {
            this.id = Uuid16.create().toString();
        }
        return this.id;
    }

    public void setId(String value) {
        this.id = value;
    }

    @SimplePropertyAttribute()
    public int getSeq() {
        return this.seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @SimplePropertyAttribute(name = "Enabled")
    @DefaultValueAttribute(value = "true")
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @ComplexPropertyAttribute
    public BalanceCondition getPreCondition() {
        return preCondition;
    }

    public void setPreCondition(BalanceCondition preCondition) {
        this.preCondition = preCondition;
    }

    @SimplePropertyAttribute()
    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    @SimplePropertyAttribute
    public String getRunActionClass() {
        return runActionClass;
    }

    public void setRunActionClass(String runActionClass) {
        this.runActionClass = runActionClass;
    }

    @SimplePropertyAttribute
    public LocaleString getDescription() {
        return description;
    }

    public void setDescription(LocaleString description) {
        this.description = description;
    }

    @SimplePropertyAttribute
    public String getTrueAction() {
        return this.trueAction;
    }

    public void setTrueAction(String trueAction) {
        this.trueAction = trueAction;
    }

    @SimplePropertyAttribute
    public String getFalseAction() {
        return this.falseAction;
    }

    public void setFalseAction(String falseAction) {
        this.falseAction = falseAction;
    }

    public void check(MainEntityType mainType, CheckPoint parentPoint, CheckResult checkResult) {

        // A non-null description is used even when its text is empty. Only a null description
        // falls back to the localized "rule {0}" text, so seq 3 gives a label that reads as rule
        // 3.
        String bizRuleDesc = this.description == null ? ResManager.loadKDString("规则{0}", "BalanceBizRuleElement_0",
                "bos-bal-metadata", new Object[] { this.seq }) : this.description.toString();
        CheckPoint checkPoint = new CheckPoint(parentPoint, bizRuleDesc);
        // Without a precondition the checkpoint is still created, but nothing is added to
        // checkResult.
        if (this.preCondition != null) {
            this.preCondition.check(mainType, checkPoint, checkResult);
        }

    }
}
