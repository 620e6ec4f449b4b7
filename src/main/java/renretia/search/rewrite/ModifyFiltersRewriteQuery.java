/*
 * Reports a replacement filter list instead of the delegate's: subclasses set newFilters in their
 * constructor, and the filter getters and presence checks here read that list.
 */
package renretia.search.rewrite;

import java.util.List;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.util.query.QueryUtils;

public abstract class ModifyFiltersRewriteQuery extends AbstractRewriteQuery {
    protected List<Filter> newFilters;

    public ModifyFiltersRewriteQuery(Query delegate) {
        super(delegate);
        newFilters = delegate.getFilters();
    }

    @Override
    public boolean hasFilters() {
        return QueryUtils.hasFilters(newFilters);
    }

    @Override
    public boolean hasFiltersForField(String field) {
        return QueryUtils.hasFiltersForField(newFilters, field);
    }

    /**
     * Returned without the read-only wrapper the base class applies.
     */
    @Override
    public List<Filter> getFilters() {
        return newFilters;
    }

    @Override
    public List<Filter> getFilters(boolean includeHidden) {
        // False keeps only visible filters, selected by QueryUtils.
        if (!includeHidden) {
            return QueryUtils.getVisibleFilters(newFilters);
        } else {
            return getFilters();
        }
    }
}
