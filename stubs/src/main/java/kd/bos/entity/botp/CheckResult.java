// Stand-in for the platform's check result: the messages of one check, failed by any error.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

public class CheckResult {

    private final List<CheckMessage> messages = new ArrayList<>();

    public void addErrorMessage(CheckPoint checkPoint, String message) {
        messages.add(new CheckMessage(CheckMessageType.Error, message));
    }

    public List<CheckMessage> getMessages() {
        return messages;
    }

    public boolean isPass() {
        return messages.stream().noneMatch(m -> m.getMsgType() == CheckMessageType.Error);
    }
}
