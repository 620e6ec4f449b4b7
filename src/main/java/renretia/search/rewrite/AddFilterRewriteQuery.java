package renretia.search.rewrite;

import java.util.ArrayList;

import renretia.model.Filter;
import renretia.model.Query;

public class AddFilterRewriteQuery extends ModifyFiltersRewriteQuery {

    /**
     * Create a copy of the query with a filter added.
     * @param delegate Query to be used as delegate
     * @param filterToAdd Filter to add
     */
    public AddFilterRewriteQuery(Query delegate, Filter filterToAdd) {
        super(delegate);
        // Copying leaves the delegate's own list unchanged. filterToAdd is appended as given, even
        // when it is null or a duplicate.
        newFilters = new ArrayList<>(delegate.getFilters());
        newFilters.add(filterToAdd);
    }
}
