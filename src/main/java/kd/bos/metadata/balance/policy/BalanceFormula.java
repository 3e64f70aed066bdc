package kd.bos.metadata.balance.policy;

import java.io.Serializable;

/**
 * A formula of a field map item. It holds no settings yet.
 */
public class BalanceFormula implements Serializable {

    private static final long serialVersionUID = 1L;
}
