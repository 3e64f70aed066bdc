// Stand-in for the platform's tracer. Nothing is traced here.
package kd.bos.trace;

public class Tracer {

    public static TraceSpan create(String type, String name) {
        return new TraceSpan();
    }
}
