/*
 * Builds pivot tables from a facet whose type filters carry related lang filters, and checks the
 * header, rows and cells that result. The filter helper gives each filter a count and a rank fact
 * of ten times that count, so a table built on COUNT and one built on rank differ by a factor of
 * ten in every filled cell. A row buffers cells and throws on flush when there are more cells than
 * header columns.
 */
package renretia.model.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Value;

class PivotTableTest {

    private static FacetFilter filter(String field, String value, long count) {
        FacetFilter filter = new FacetFilter();
        filter.setField(field);
        filter.setValue(new Value<>(value));
        filter.setCount(count);
        filter.getFacts().setValue("rank", count * 10);
        return filter;
    }

    private static Facet facet() {
        Facet facet = new Facet();
        facet.addFilter(filter("type", "pdf", 5)
                .addRelatedFilter(filter("lang", "fr", 2))
                .addRelatedFilter(filter("lang", "en", 3)));
        facet.addFilter(filter("type", "doc", 1).addRelatedFilter(filter("lang", "de", 1)));
        facet.addFilter(filter("type", "html", 4));
        return facet;
    }

    @Test
    void rowsPerFilterUnderTheSortedColumnsOfItsRelatedValues() {
        PivotTable table = new PivotTable(facet(), PivotTable.COUNT);

        // The header is the sorted set of related values across the filters. Only two rows come
        // out: pdf and doc each have related filters, while html has none.
        assertEquals(List.of("de", "en", "fr"), table.getHeader());
        assertEquals(2, table.getRows().size());
        Row pdf = table.getRows().get(0);
        assertEquals("pdf", pdf.getLabel());
        assertEquals(5, pdf.getTotal());
        // Cells follow header order. pdf has no de filter, so that column holds the integer 0,
        // while the filled columns hold long counts: 3 for en and 2 for fr.
        assertEquals(List.of(0, 3L, 2L), pdf.getCells());
        assertEquals(List.of(1L, 0, 0), table.getRows().get(1).getCells());
    }

    @Test
    void cellsCanHoldAFactAndARowRefusesMoreCellsThanColumns() {
        PivotTable table = new PivotTable(facet(), "rank");
        // With the rank fact, pdf's en and fr cells hold 30 and 20, ten times their counts of 3
        // and 2.
        assertEquals(List.of(0, 30L, 20L), table.getRows().get(0).getCells());
        assertTrue(new PivotTable(null, PivotTable.COUNT).getRows().isEmpty());

        Row row = new Row(table);
        // Four buffered values against three header columns make flush throw, and the row is left
        // with no cells.
        row.buffer(1);
        row.buffer(2);
        row.buffer(3);
        row.buffer(4);
        assertThrows(RuntimeException.class, row::flush);
        assertTrue(row.getCells().isEmpty());
    }
}
