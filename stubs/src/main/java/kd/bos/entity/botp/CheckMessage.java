// Stand-in for the platform's check message: its level, place and text.
package kd.bos.entity.botp;

public class CheckMessage {

    private final CheckMessageType msgType;
    private final CheckPoint checkPoint;
    private final String message;

    public CheckMessage(CheckMessageType msgType, CheckPoint checkPoint, String message) {
        this.msgType = msgType;
        this.checkPoint = checkPoint;
        this.message = message;
    }

    public CheckMessageType getMsgType() {
        return msgType;
    }

    public CheckPoint getCheckPoint() {
        return checkPoint;
    }

    public String getMessage() {
        return message;
    }
}
