/*
 * Pairs a logic column (logicCol), which is the primary-key property, with its source (logicSrc)
 * in a serializable metadata entry.
 */
package kd.bos.metadata.balance.policy;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class BalanceLogicConf implements Serializable {

    private static final long serialVersionUID = 1L;
    private String logicCol;
    private String logicSrc;

    @SimplePropertyAttribute(isPrimaryKey = true)
    public String getLogicCol() {
        return logicCol;
    }

    public void setLogicCol(String logicCol) {
        this.logicCol = logicCol;
    }

    @SimplePropertyAttribute
    public String getLogicSrc() {
        return logicSrc;
    }

    public void setLogicSrc(String logicSrc) {
        this.logicSrc = logicSrc;
    }

}
