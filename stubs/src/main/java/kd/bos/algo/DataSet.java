// Stand-in for the platform's data set: the rows of one query, read into memory.
package kd.bos.algo;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSet implements Iterator<Row>, AutoCloseable {

    private final Iterator<Row> rows;

    public DataSet(ResultSet rs) throws SQLException {
        List<Row> list = new ArrayList<>();
        ResultSetMetaData md = rs.getMetaData();
        while (rs.next()) {
            Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 1; i <= md.getColumnCount(); i++) {
                values.put(md.getColumnLabel(i), rs.getObject(i));
            }
            list.add(new Row(values));
        }
        this.rows = list.iterator();
    }

    @Override
    public boolean hasNext() {
        return rows.hasNext();
    }

    @Override
    public Row next() {
        return rows.next();
    }

    /**
     * close does nothing here because the constructor has already read every row into memory,
     * while the platform's data set keeps its query resources until closed.
     */
    @Override
    public void close() {
    }
}
