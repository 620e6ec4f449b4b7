/*
 * Builds a pivot table from a facet with two levels of filters. The column headers are the
 * distinct actual values of all nested filters, sorted by a TreeSet. Each top-level filter that
 * has nested filters becomes a row, labelled by its display value, with its count as the total.
 * Each cell holds either the matching nested filter's count or the first fact recorded under the
 * given name, depending on whether value is "count".
 */
package renretia.model.table;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Filter;
import renretia.util.query.QueryUtils;

public class PivotTable extends Table {

    public static final String COUNT = "count";

    public PivotTable(Facet facet, String value) {
        // A null or empty facet yields a table with no header and no rows.
        if (facet != null && facet.getFilters().size() > 0) {
            Set<String> header = new TreeSet<>();
            facet.getFilters().forEach(f -> {
                List<FacetFilter> nested = f.getRelatedFilters();
                nested.forEach(flt -> header.add(flt.getValue().getActualAsString()));
            });
            header.forEach(this::header);
            // value must not be null here, because equals is called on it.
            facet.getFilters().forEach(f -> createRow(f, this, header, value.equals(COUNT) ? new CountRowElementProxy() : new NotCountRowElementProxy(), value));
        }
    }

    private void createRow(FacetFilter f, Table table, Set<String> header, RowElementProxy rowElementProxy, String value){
        final List<Filter> nested = f.getRelatedFilters();
        // Top-level filters with no nested filters produce no row, so the table can have fewer
        // rows than the facet has filters.
        if (nested.size() > 0) {
            final Row row = new Row(table);
            row.setTotal(f.getCount());
            row.setLabel(f.getValue().getDisplay());
            // Each header cell is looked up under the field of the first nested filter only.
            final String nestedField = nested.get(0).getField();
            header.forEach(h -> {
                // Cells are buffered in sorted header order so that they line up with the columns;
                // flush runs after the last cell and before the row is added.
                Filter filter = QueryUtils.getFilter(nested, nestedField, h);
                row.buffer(rowElementProxy.getElement(filter, value));
            });
            row.flush();
            table.add(row);
        }

    }
    private interface RowElementProxy {
        Object getElement(Filter filter, String value);
    }

    private class CountRowElementProxy implements RowElementProxy {

        public Object getElement(Filter filter, String value) {
            return getCountRowElement(filter);
        }
    }

    private class NotCountRowElementProxy implements RowElementProxy {

        public Object getElement(Filter filter, String value) {
            return getNotCountRowElement(filter, value);
        }
    }

    private Object getCountRowElement(Filter filter) {
        if (filter instanceof FacetFilter) {
            FacetFilter facetFilter = (FacetFilter) filter;
            return facetFilter.getCount();
        }
        // A missing or non-facet filter gives 0 rather than null.
        return 0;
    }

    private Object getNotCountRowElement(Filter filter, String value) {
        if (filter instanceof FacetFilter) {
            FacetFilter facetFilter = (FacetFilter) filter;
            // Takes the first fact under the given name; if there are none, the cell becomes 0.
            if (facetFilter.getFacts().get(value) != null && facetFilter.getFacts().get(value).size() > 0) {
                return facetFilter.getFacts().get(value).get(0);
            }
        }
        return 0;
    }
}
