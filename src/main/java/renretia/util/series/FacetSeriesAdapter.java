/*
 * Builds a Series with one row per facet filter: the filter's value first, then one column per
 * requested fact; a null facet yields headers only.
 */
package renretia.util.series;

import java.util.List;

import renretia.model.Facet;
import renretia.model.Series;

public class FacetSeriesAdapter implements SeriesAdapter<Facet, String> {

    public static final String COUNT = "count";
    public static final String VALUE = "value";

    @Override
    public Series map(Facet facet, List<String> facts) {

        Series series = new Series(VALUE);
        facts.forEach(header -> series.header(header));

        if (facet != null) {
            facet.getFilters().forEach(f -> {
                series.buffer(f.getValue());
                // The name COUNT takes the filter's count; any other fact takes its first entry,
                // or null when absent or empty.
                facts.forEach(fact -> series.buffer(fact.equals(COUNT) ? f.getCount() : f.getFacts().get(fact) != null && f.getFacts().get(fact).size() > 0 ? f.getFacts().get(fact).get(0) : null));
                series.flush();
            });
        }

        return series;
    }
}
