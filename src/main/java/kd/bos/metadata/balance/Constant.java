/*
 * Resource project name passed to ResManager when loading texts.
 */
package kd.bos.metadata.balance;

public interface Constant {
    String SYS_TYPE = "bos-bal-metadata";
}
