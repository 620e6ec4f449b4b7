package renretia.search.rewrite;

import renretia.model.Filter;
import renretia.model.Query;

public class AddFilterAndResetRewriteQuery extends AddFilterRewriteQuery {

    /**
     * Create a copy of the query with a filter added and the page set to 1.
     * @param delegate Query to be used as delegate
     * @param filterToAdd Filter to add
     */
    public AddFilterAndResetRewriteQuery(Query delegate, Filter filterToAdd) {
        super(delegate, filterToAdd);
    }

    @Override
    public long getPage() {
        // Always 1, whatever the delegate's page, so getOffset() reports 0.
        return 1;
    }
}
