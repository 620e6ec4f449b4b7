package renretia.search.service;

import java.util.List;

import renretia.model.ParameterSupport;
import renretia.model.Query;
import renretia.model.messages.Group;
import renretia.model.messages.QuerySuggestion;

/**
 * Interface for a query suggest implementation
 */
public interface QuerySuggestionService extends ParameterSupport {

    /**
     * Implicitly public static final. They duplicate QueryClusterService's constants, so changing
     * one set does not change the other.
     */
    String SOURCE = "source";
    String TITLE = "title";
    String DESCRIPTION = "description";

    /**
     * Suggest similar terms for the given query
     *
     * @param query Query to suggest results for
     * @return List of query suggestions
     */
    public List<Group<QuerySuggestion>> suggest(Query query);
}
