package kd.bos.metadata.balance.policy;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.CheckPoint;
import kd.bos.entity.botp.CheckResult;

/**
 * A condition over field keys, such as "qty > 0 and status = 'C'".
 */
public class BalanceCondition implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Quoted text is skipped whole. An identifier preceded by a word character or a dot is part of
     * a number or of a property path, so of "a.b" only "a" is taken.
     */
    private static final Pattern TOKEN = Pattern.compile("'[^']*'|\"[^\"]*\"|(?<![\\w.])([A-Za-z_]\\w*)");
    private static final Set<String> KEYWORDS = new HashSet<>(
            Arrays.asList("and", "or", "not", "null", "is", "in", "like", "true", "false"));

    private String expression;

    @SimplePropertyAttribute
    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * Adds one error for each field key that the expression names and the entity type lacks. A
     * blank expression checks nothing.
     */
    public void check(MainEntityType mainType, CheckPoint checkPoint, CheckResult checkResult) {
        if (StringUtils.isBlank(this.expression)) {
            return;
        }
        Set<String> keys = new LinkedHashSet<>();
        Matcher matcher = TOKEN.matcher(this.expression);
        while (matcher.find()) {
            String key = matcher.group(1);
            if (key != null && !KEYWORDS.contains(key.toLowerCase())) {
                keys.add(key);
            }
        }
        for (String key : keys) {
            if (mainType.findProperty(key) == null) {
                checkResult.addErrorMessage(checkPoint, ResManager.loadKDString("条件中的字段{0}在实体中不存在。",
                        "BalanceCondition_0", "bos-bal-metadata", key));
            }
        }
    }
}
