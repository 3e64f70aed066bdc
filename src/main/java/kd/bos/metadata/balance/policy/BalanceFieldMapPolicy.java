/*
 * Wraps the list of field mapping items as a single collection property whose items are
 * BalanceFieldMapItem.
 */
package kd.bos.metadata.balance.policy;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

@SdkPublic
public class BalanceFieldMapPolicy {
    private List<BalanceFieldMapItem> balanceFieldMapItems;

    public BalanceFieldMapPolicy() {
        // The default constructor starts with an empty mutable list, so items can be appended
        // through the getter.
        balanceFieldMapItems = new ArrayList<>();
    }

    public BalanceFieldMapPolicy(List<BalanceFieldMapItem> balanceFieldMapItems) {
        // Keeps the given list itself and does not copy it. A null argument is stored and later
        // returned as null.
        this.balanceFieldMapItems = balanceFieldMapItems;
    }

    @CollectionPropertyAttribute(collectionItemPropertyType = BalanceFieldMapItem.class)
    public List<BalanceFieldMapItem> getBalanceFieldMapItems() {
        return balanceFieldMapItems;
    }

    @SdkInternal
    public void setBalanceFieldMapItems(List<BalanceFieldMapItem> balanceFieldMapItems) {
        this.balanceFieldMapItems = balanceFieldMapItems;
    }
}
