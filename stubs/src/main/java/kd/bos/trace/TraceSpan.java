// Stand-in for the platform's trace span. Nothing is traced here.
package kd.bos.trace;

public class TraceSpan implements AutoCloseable {

    @Override
    public void close() {
    }
}
