package renretia.search.service;

import java.util.List;

import renretia.model.ParameterSupport;
import renretia.model.Query;
import renretia.model.messages.Group;

/**
 * Output groups grouping similar searches with the same terms
 */
public interface QueryClusterService<T> extends ParameterSupport {

    /**
     * Interface fields are implicitly public static final. QuerySuggestionService declares the
     * same names and values separately.
     */
    String SOURCE = "source";
    String TITLE = "title";
    String DESCRIPTION = "description";

    /**
     * Suggest similar clusters for the given query
     *
     * @param query Query to suggest results for
     * @return List of clusters
     */
    public List<Group<T>> cluster(Query query);
}
