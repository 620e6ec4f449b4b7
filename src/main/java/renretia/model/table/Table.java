package renretia.model.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows under named columns. Each Row buffers its cells and is flushed against this table's header.
 */
public class Table implements Serializable {

    private List<String> header = new ArrayList<>();
    private List<Row> rows = new ArrayList<>();

    public List<String> getHeader() {
        return header;
    }

    /**
     * Appends columns; rows already added are left unchanged.
     */
    public void header(String ... headers) {
        header.addAll(Arrays.asList(headers));
    }

    public List<Row> getRows() {
        return rows;
    }

    public void add(Row row) {
        rows.add(row);
    }
}
