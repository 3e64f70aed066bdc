/*
 * A plain bean for the runtime rule, with getters and setters and no checks. In the runtime JSON
 * the tests read, oriVersion, extVersion and enable appear in that order; a master's first save
 * gives 1, 0 and true.
 */
package kd.bos.metadata.balance.model;

import kd.bos.dataentity.entity.LocaleString;

/**
 * Runtime form of a balance update rule, stored as JSON in its runtime row.
 */
public class BalanceUpdateRule {

    private String number;
    private LocaleString name;
    private String balanceTableNumber;
    private String sourceEntityNumber;
    /**
     * Counts saves of the master rule. An extension's saves raise extVersion instead and leave
     * this at 0.
     */
    private long oriVersion;
    private long extVersion;
    /**
     * Turns false once the rule is saved again with sysStatus 1, as the rule test shows.
     */
    private boolean enable;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getBalanceTableNumber() {
        return balanceTableNumber;
    }

    public void setBalanceTableNumber(String balanceTableNumber) {
        this.balanceTableNumber = balanceTableNumber;
    }

    public String getSourceEntityNumber() {
        return sourceEntityNumber;
    }

    public void setSourceEntityNumber(String sourceEntityNumber) {
        this.sourceEntityNumber = sourceEntityNumber;
    }

    public long getOriVersion() {
        return oriVersion;
    }

    public void setOriVersion(long oriVersion) {
        this.oriVersion = oriVersion;
    }

    public long getExtVersion() {
        return extVersion;
    }

    public void setExtVersion(long extVersion) {
        this.extVersion = extVersion;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
