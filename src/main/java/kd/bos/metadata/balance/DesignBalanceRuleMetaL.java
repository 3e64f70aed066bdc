/*
 * Language-table entity for T_BAL_UpdateRuleDesign_L on sys.meta, registered with
 * DeployMetadataBinder when the class loads. BalanceUpdateRuleWriter.delete passes its type
 * alongside the main design type.
 */
package kd.bos.metadata.balance;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.metadata.DesignMetaL;
import kd.bos.metadata.deploy.DeployMetadataBinder;

@DataEntityTypeAttribute(tableName = "T_BAL_UpdateRuleDesign_L",
        dbRouteKey = "sys.meta")
public class DesignBalanceRuleMetaL extends DesignMetaL {

    private static final long serialVersionUID = 8214565514334542291L;

    static {
        DeployMetadataBinder.putDataEntityType("DesignBalanceRuleMetaL", DesignBalanceRuleMetaL.class);
    }
}
