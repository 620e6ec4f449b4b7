package renretia.search.rewrite;

import renretia.model.Filter;
import renretia.model.Query;

public class QueryRewriting {

    /**
     * Create a <em>new</em> copy of the query with a filter added and the page set to 1.
     * @param original Query to be used as delegate
     * @param filterToAdd Filter to add
     */
    public static Query addFilterAndReset(Query original, Filter filterToAdd) {
        // Checked here so a null query fails with this message rather than inside the
        // constructor's getFilters() call. filterToAdd is not checked and may be null.
        if (original == null) {
            throw new NullPointerException("Trying to rewrite a null query");
        }
        return new AddFilterAndResetRewriteQuery(original, filterToAdd);
    }

    /**
     * Create a <em>new</em> copy of the query with a filter added.
     * @param original Query to be used as delegate
     * @param filterToAdd Filter to add
     */
    public static Query addFilter(Query original, Filter filterToAdd) {
        if (original == null) {
            throw new NullPointerException("Trying to rewrite a null query");
        }
        return new AddFilterRewriteQuery(original, filterToAdd);
    }


}
