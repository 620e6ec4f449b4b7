/*
 * Builds a Series from a response's results: each result adds its configured field values, then
 * one value per requested fact, and these are flushed together as one row.
 */
package renretia.util.series;

import java.util.List;

import renretia.model.Response;
import renretia.model.Series;

public class ResponseSeriesAdapter implements SeriesAdapter<Response, String> {

    public static final String COUNT = "count";

    private List<String> fields;

    public ResponseSeriesAdapter(List<String> fields) {
        this.fields = fields;
    }

    @Override
    public Series map(Response response, List<String> facts) {

        Series series = new Series(fields.toArray(new String[fields.size()]));
        facts.forEach(header -> series.header(header));

        if (response.getResults().size() > 0) {
            response.getResults().forEach(r -> {
                // A missing field gives an empty string, unlike missing facts, which give null.
                fields.forEach(f -> series.buffer(r.getFields().get(f) != null ? r.getFields().get(f).getValue() : ""));
                facts.forEach(fact -> series.buffer(r.getFacts().get(fact) != null && r.getFacts().get(fact).size() > 0 ? r.getFacts().get(fact).get(0) : null));
                series.flush();
            });
        }

        return series;
    }
}
