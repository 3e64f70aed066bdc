// Stand-in for the platform's transaction scopes. Statements here commit as they run.
package kd.bos.db.tx;

public class TX {

    public static TXHandle required(String name) {
        return new TXHandle();
    }
}
