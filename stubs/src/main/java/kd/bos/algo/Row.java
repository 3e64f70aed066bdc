// Stand-in for the platform's data set row: column values by case-insensitive name.
package kd.bos.algo;

import java.util.Map;

public class Row {

    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String column) {
        Object value = values.get(column);
        return value == null ? null : value.toString();
    }
}
