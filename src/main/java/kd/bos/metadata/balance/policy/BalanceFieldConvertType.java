/*
 * Enumerates the ways a field value can be converted, each with a fixed integer code from 0 to 4
 * in declaration order.
 */
package kd.bos.metadata.balance.policy;

public enum BalanceFieldConvertType {
    SourceField(0), SourceFieldFormula(1), ByCondition(2), BalanceOtherField(3), SysDefault(4);

    private int value;

    BalanceFieldConvertType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
