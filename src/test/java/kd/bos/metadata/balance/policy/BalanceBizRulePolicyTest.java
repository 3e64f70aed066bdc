/*
 * Runs BalanceBizRulePolicy over rules whose pre-condition expressions name fields, against one
 * target entity. It collects the message texts the policy reports. Conditions that use only qty,
 * material and org pass, and each other field name found in an expression gives a "does not exist"
 * message.
 */
package kd.bos.metadata.balance.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CheckMessage;
import kd.bos.entity.botp.CheckPoint;
import kd.bos.entity.botp.CheckResult;

class BalanceBizRulePolicyTest {

    private static final MainEntityType TARGET = new MainEntityType("bal_inv", "qty", "material", "org");

    private static BalanceBizRuleElement rule(String expression) {
        BalanceBizRuleElement rule = new BalanceBizRuleElement();
        // A null expression leaves the rule with no pre-condition, which the second test expects
        // to pass.
        if (expression != null) {
            BalanceCondition condition = new BalanceCondition();
            condition.setExpression(expression);
            rule.setPreCondition(condition);
        }
        return rule;
    }

    private static List<String> messages(String... expressions) {
        BalanceBizRulePolicy policy = new BalanceBizRulePolicy();
        for (String expression : expressions) {
            policy.getActions().add(rule(expression));
        }
        CheckResult result = new CheckResult();
        policy.check(null, TARGET, null, new CheckPoint(null, "rule"), result);
        // The pass flag must agree with an empty message list in every call.
        assertEquals(result.getMessages().isEmpty(), result.isPass());
        return result.getMessages().stream().map(CheckMessage::getMessage).toList();
    }

    @Test
    void policyReportsEachFieldThatTheTargetLacks() {
        // price occurs twice in the second condition but is reported only once.
        assertEquals(List.of("条件中的字段price在实体中不存在。"), messages("qty > 0 and material <> ''", "price > 10 or qty < price"));
        assertTrue(messages("qty > 0", null, " ").isEmpty());
    }

    @Test
    void quotedTextNumbersKeywordsAndPropertyPathsAreNotTakenForFields() {
        // Quoted text, numbers such as 1e3, keywords in any case and the tail of a path such as
        // org.number are not taken as field names.
        assertTrue(messages("material like 'abc def' and qty in (1, 2.5, 1e3) or org is not null AND TRUE <> false",
                "org.number = \"x y\" and qty >= 0").isEmpty());
        // The first segment of a path must exist on the target; the quoted 'org' does not count as
        // a use of org.
        assertEquals(List.of("条件中的字段supplier在实体中不存在。"), messages("supplier.name = 'org'"));
        // qty_sp is compared as a whole name, so it does not match qty.
        assertFalse(messages("qty_sp > 0").isEmpty());
    }
}
