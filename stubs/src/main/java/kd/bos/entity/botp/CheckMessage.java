// Stand-in for the platform's check message: its level and text.
package kd.bos.entity.botp;

public class CheckMessage {

    private final CheckMessageType msgType;
    private final String message;

    public CheckMessage(CheckMessageType msgType, String message) {
        this.msgType = msgType;
        this.message = message;
    }

    public CheckMessageType getMsgType() {
        return msgType;
    }

    public String getMessage() {
        return message;
    }
}
