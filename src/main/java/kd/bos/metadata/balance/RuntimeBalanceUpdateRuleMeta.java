package kd.bos.metadata.balance;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.metadata.RuntimeMeta;

/**
 * Runtime rule row in T_BAL_UpdateRule, keyed by the rule number and holding the runtime rule as
 * JSON.
 */
@DataEntityTypeAttribute(tableName = "T_BAL_UpdateRule",
        dbRouteKey = "sys.meta")
public class RuntimeBalanceUpdateRuleMeta extends RuntimeMeta {

    private static final long serialVersionUID = 5563713839183262478L;
}
