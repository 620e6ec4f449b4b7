/*
 * Maps a source object into a Series, using a list of column keys.
 */
package renretia.util.series;

import java.util.List;

import renretia.model.Series;

public interface SeriesAdapter<T, F> {
    Series map(T obj, List<F> columns);
}
