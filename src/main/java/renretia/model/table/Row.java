package renretia.model.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A labelled row of a Table with a total. Cells are gathered with buffer and written with flush,
 * which refuses more cells than the table has columns.
 */
public class Row implements Serializable {

    private final Table table;
    private String label;
    private long total;
    private List<Object> cells = new ArrayList<>();
    private List<Object> buffer = new ArrayList<>();

    public Row(Table table) {
        this.table = table;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public List<Object> getCells() {
        return cells;
    }

    public void buffer(Object value) {
        buffer.add(value);
    }

    /**
     * If the row is too long, the exception leaves the cells and the buffer as they were.
     */
    public void flush() throws RuntimeException {
        if (cells.size() + buffer.size() > table.getHeader().size())
            throw new RuntimeException("Attempting to add a greater number of columns than specified by header");
        cells.addAll(buffer);
        buffer = new ArrayList<>();
    }
}
