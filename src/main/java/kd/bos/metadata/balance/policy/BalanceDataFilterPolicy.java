package kd.bos.metadata.balance.policy;

/**
 * Data filter policy of a balance update rule. It holds no settings yet.
 */
public class BalanceDataFilterPolicy {
}
