/*
 * Declares the renaming contract for a search exchange: the response, its query, filters, facets,
 * messages, results and fields. Underneath, single names, separator-joined name lists and query
 * expressions are rewritten.
 */
package renretia.util.alias;

import renretia.model.Facet;
import renretia.model.Field;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.messages.Message;

public interface AliasMapper {

    /* Response */
    Response map(Response response);

    /* Query */
    Query map(Query query);
    String expr(String query);

    /* Filter */
    Filter map(Filter filter);

    /* Facet */
    Facet map(Facet facet);

    Message map(Message message);

    /* Result */
    Result map(Result result);

    /* Field */
    Field map(Field field);

    String map(String alias);

    /**
     * Each separator-delimited part of value is mapped on its own.
     */
    String map(String value, String separator);
}
