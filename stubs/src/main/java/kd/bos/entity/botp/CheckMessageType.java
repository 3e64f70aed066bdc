// Stand-in for the platform's check message levels.
package kd.bos.entity.botp;

public enum CheckMessageType {
    Warn, Error
}
