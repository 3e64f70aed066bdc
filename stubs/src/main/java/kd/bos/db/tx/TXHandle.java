// Stand-in for the platform's transaction handle. Statements here commit as they run.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
