// Stand-in for the platform's request context: the account and user of the current request,
// set by the host.
package kd.bos.context;

public class RequestContext {

    private static RequestContext current;

    private String accountId;
    private long currUserId;

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
