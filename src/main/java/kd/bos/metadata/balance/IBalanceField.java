package kd.bos.metadata.balance;

/**
 * A field of a balance table that carries its business data type, a BizDataType number.
 */
public interface IBalanceField {

    String getBizDataType();
}
