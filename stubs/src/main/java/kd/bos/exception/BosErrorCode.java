// Stand-in for the platform's error codes that the module raises.
package kd.bos.exception;

public class BosErrorCode {

    public static final ErrorCode metaNotFound = new ErrorCode("bos.metaNotFound", "{0}");
}
