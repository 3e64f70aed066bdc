// Stand-in for the platform's writer of operation business-rule sets: one host row per op key.
package kd.bos.entity;

import java.util.List;

import kd.bos.dataentity.SqlParameter;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class OpBizRuleSetWriter {

    /**
     * Replaces the op keys of one rule set of the entity.
     */
    public static void saveOpBizRuleSet(String entityNumber, String ruleKey, List<String> opKeys) {
        DB.execute(DBRoute.meta, "DELETE FROM t_meta_opbizruleset WHERE FEntityNumber = ? AND FRuleKey = ?",
                new SqlParameter(":FEntityNumber", java.sql.Types.VARCHAR, entityNumber),
                new SqlParameter(":FRuleKey", java.sql.Types.VARCHAR, ruleKey));
        for (String opKey : opKeys) {
            DB.execute(DBRoute.meta, "INSERT INTO t_meta_opbizruleset (FEntityNumber, FRuleKey, FOpKey) VALUES (?, ?, ?)",
                    new SqlParameter(":FEntityNumber", java.sql.Types.VARCHAR, entityNumber),
                    new SqlParameter(":FRuleKey", java.sql.Types.VARCHAR, ruleKey),
                    new SqlParameter(":FOpKey", java.sql.Types.VARCHAR, opKey));
        }
    }
}
