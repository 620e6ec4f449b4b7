/*
 * A table of rows under a column header. Rows are either added whole with add, or assembled piece
 * by piece with buffer and committed with flush. add rejects a row longer than the header but
 * accepts shorter ones. The buffer is XmlTransient and left out of equals and hashCode, so only
 * the header and the rows define a series.
 */
package renretia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.xml.bind.annotation.XmlTransient;

public class Series implements Serializable {

    private List<String> header;
    private List<List<Object>> series;

    @XmlTransient
    private List<Object> buffer;

    public Series(String ... headers) {
        // Copied into a growable list so header() can append columns later.
        this.header = new ArrayList<>(Arrays.asList(headers));
        this.series = new ArrayList<>();
        this.buffer = new ArrayList<>(headers.length);
    }

    public List<String> getHeader() {
        return header;
    }

    public void header(String ... headers) {
        header.addAll(Arrays.asList(headers));
    }

    public List<List<Object>> getSeries() {
        return series;
    }

    public void setSeries(List<List<Object>> series) {
        this.series = series;
    }

    public void add(Object ... values) throws RuntimeException {
        if (values.length > header.size())
            throw new RuntimeException("Attempting to add a greater number of columns than specified by header");
        // Arrays.asList gives a fixed-size list backed by the caller's array, so a stored row
        // cannot grow.
        series.add(Arrays.asList(values));
    }

    public void buffer(Object ... values) {
        buffer.addAll(Arrays.asList(values));
    }

    public void flush() throws RuntimeException {
        // If the buffer is longer than the header, add throws before the reset, so the buffer
        // keeps its values. An empty buffer adds an empty row.
        add(buffer.toArray(new Object[buffer.size()]));
        buffer = new ArrayList<>(getHeader().size());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Series series1 = (Series) o;
        return Objects.equals(header, series1.header) &&
                Objects.equals(series, series1.series);
    }

    @Override
    public int hashCode() {
        return Objects.hash(header, series);
    }
}
