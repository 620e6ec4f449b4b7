/*
 * Tests DimensionUtils building a Dimension from a facet or from results. From a facet, each
 * filter becomes one subject with its count as the fact "count". From results, each value of a key
 * field becomes a subject, with the numeric named fields as measures. It also checks Count and
 * Average over a measure, and the stored average.
 */
package renretia.util.fact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Field;
import renretia.model.Result;
import renretia.model.Value;
import renretia.model.fact.Dimension;
import renretia.model.fact.Measure;
import renretia.util.fact.func.Average;
import renretia.util.fact.func.Count;

class DimensionUtilsTest {

    @Test
    void aFacetGivesOneSubjectPerFilterWithItsCount() {
        Facet facet = new Facet();
        facet.setField("type");
        facet.setDisplayName("Type");
        for (String value : List.of("pdf", "doc")) {
            FacetFilter filter = new FacetFilter();
            filter.setValue(new Value<>(value, value.toUpperCase()));
            // The count is twice the value's length, so "pdf" gives 6.
            filter.setCount(value.length() * 2L);
            facet.addFilter(filter);
        }

        Dimension dimension = DimensionUtils.from(facet);

        assertEquals("Type", dimension.getName());
        // Subjects are keyed by actual value in filter order, and each subject takes its display
        // from the value's display.
        assertEquals(List.of("pdf", "doc"), List.copyOf(dimension.getSubjects().keySet()));
        Dimension.Subject pdf = dimension.getSubjects().get("pdf");
        assertEquals("PDF", pdf.getDisplay());
        assertEquals(6L, pdf.getFacts().get("count").getValue());
        // One count fact per filter gives a Count of 2.
        assertEquals(2, new Count().calc(dimension.getMeasures().get("count")));
    }

    @Test
    void resultsGiveSubjectsWithTheirNumericMeasures() {
        // Result 4 has no author, and "words" holds a string, not a number.
        List<Result> results = List.of(
                new Result("1", new Field<>("author", "ann"), new Field<>("pages", 2L), new Field<>("words", "many")),
                new Result("2", new Field<>("author", "bob"), new Field<>("pages", 4L)),
                new Result("3", new Field<>("author", "cy"), new Field<>("pages", 9L)),
                new Result("4", new Field<>("pages", 100L)));

        Dimension dimension = DimensionUtils.from(results, "author", "pages", "words");

        assertEquals(List.of("ann", "bob", "cy"), List.copyOf(dimension.getSubjects().keySet()));
        // The string field gives no fact.
        assertEquals(List.of("pages"), List.copyOf(dimension.getSubjects().get("ann").getFacts().keySet()));
        Measure pages = dimension.getMeasures().get("pages");
        // Only subjects count: (2 + 4 + 9) / 3 = 5.0, so result 4's 100 is left out. The
        // string-valued "words" measure counts 0, setAverage overrides the average, and an empty
        // measure averages 0.0.
        assertEquals(5.0, pages.getAverage());
        assertEquals(5.0, pages.calc(new Average()));
        assertEquals(0, new Count().calc(dimension.getMeasures().get("words")));
        pages.setAverage(1.5);
        assertEquals(1.5, pages.getAverage());
        assertEquals(0.0, new Measure<Long>("empty").getAverage());
    }
}
