package kd.bos.metadata.balance.policy;

import java.io.Serializable;

/**
 * One sort row of a balance update rule. It holds no settings yet.
 */
public class BalanceSortCol implements Serializable {

    private static final long serialVersionUID = 1L;
}
