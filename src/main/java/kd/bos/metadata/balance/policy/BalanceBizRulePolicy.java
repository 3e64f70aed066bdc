/*
 * Holds the ordered list of rule elements for a balance configuration and validates them together.
 * check opens one "business rules" checkpoint under the parent and then calls each element's check
 * against the target entity type, in list order.
 */
package kd.bos.metadata.balance.policy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CheckPoint;
import kd.bos.entity.botp.CheckResult;

public class BalanceBizRulePolicy {
    /**
     * getActions returns this live list, so callers add or remove rules by changing it directly.
     */
    private List<BalanceBizRuleElement> actions = new ArrayList<>();

    @CollectionPropertyAttribute(collectionItemPropertyType = BalanceBizRuleElement.class)
    public List<BalanceBizRuleElement> getActions() {
        return this.actions;
    }

    public void check(MainEntityType srcMainType, MainEntityType tgtMainType, BalanceBizRuleElement rule,
            CheckPoint parentPoint, CheckResult checkResult) {
        CheckPoint checkPoint = new CheckPoint(parentPoint,
                ResManager.loadKDString("业务规则", "BalanceBizRulePolicy_0", "bos-bal-metadata", new Object[0]));
        Iterator<BalanceBizRuleElement> iterator = this.actions.iterator();

        while (iterator.hasNext()) {
            BalanceBizRuleElement bizRule = iterator.next();
            // With an empty list, only the group checkpoint is created.
            bizRule.check(tgtMainType, checkPoint, checkResult);
        }

    }

}
