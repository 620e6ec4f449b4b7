/*
 * Maps a Response and a Facet into a Series of a header and rows. ResponseSeriesAdapter puts the
 * chosen result fields first and then the named facts; FacetSeriesAdapter starts each row with the
 * filter value, then its count or facts.
 */
package renretia.util.series;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Field;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Series;
import renretia.model.Value;

class SeriesAdapterTest {

    @Test
    void responseRowsHoldTheFieldsThenTheFirstValueOfEachFact() {
        Result result = new Result("1", new Field<>("title", "Report"));
        result.getFacts().addValue("rank", 3);
        // The row keeps only the first rank value, 3.
        result.getFacts().addValue("rank", 4);
        Response response = new Response();
        response.addResult(result);
        response.addResult(new Result("2"));

        Series series = new ResponseSeriesAdapter(List.of("title")).map(response, List.of("rank"));

        assertEquals(List.of("title", "rank"), series.getHeader());
        // The bare result gives an empty string for its missing field and null for its missing
        // fact; Arrays.asList is used because List.of rejects null.
        assertEquals(List.of(List.of(result.getFields().get("title").getValue(), 3), Arrays.asList("", null)),
                series.getSeries());
    }

    @Test
    void facetRowsHoldTheValueThenCountsOrFacts() {
        FacetFilter filter = new FacetFilter();
        filter.setValue(new Value<>("pdf"));
        filter.setCount(5);
        filter.getFacts().setValue("rank", 2);
        Facet facet = new Facet();
        facet.addFilter(filter);

        Series series = new FacetSeriesAdapter().map(facet, List.of("count", "rank", "missing"));

        assertEquals(List.of("value", "count", "rank", "missing"), series.getHeader());
        // count comes back as the long 5L, rank from the facts as 2, and an unknown name as null.
        assertEquals(List.of(Arrays.asList(filter.getValue(), 5L, 2, null)), series.getSeries());
        // A null facet gives no rows.
        assertEquals(List.of(), new FacetSeriesAdapter().map(null, List.of("count")).getSeries());
    }
}
