// Stand-in for the platform's SQL parameter: a name, a JDBC type and a value, bound in order.
package kd.bos.dataentity;

public class SqlParameter {

    private final String name;
    private final Object value;

    public SqlParameter(String name, int dbType, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
