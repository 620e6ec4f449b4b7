/*
 * Presents an existing Query as a read-only view: each getter forwards to the wrapped delegate,
 * collection getters wrap the delegate's result in an unmodifiable view, and nearly every setter,
 * adder and remover throws UnsupportedOperationException. Subclasses change what the query reports
 * by overriding individual getters, while everything they leave alone still comes from the
 * delegate. getOffset is computed from this view's own getResultsPerPage and getPage rather than
 * forwarded, so an overridden page is reflected in it. Equality and hashing, by contrast, come
 * straight from the delegate.
 */
package renretia.search.rewrite;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import renretia.model.Facts;
import renretia.model.Filter;
import renretia.model.Parameters;
import renretia.model.Query;
import renretia.model.Sort;
import renretia.model.Value;
import renretia.model.auth.User;
import renretia.util.query.RefinementGroup;

public abstract class AbstractRewriteQuery extends Query {
    /**
     * The wrapped query that answers every forwarded call; it is protected and not final, so
     * subclasses can read or reassign it, and a null delegate makes each forwarding method fail
     * with NullPointerException.
     */
    protected Query delegate;
    /**
     * Message carried by every UnsupportedOperationException this class throws.
     */
    protected static final String MESSAGE_READONLY = "This query is read-only";

    /**
     * Stores the delegate without checking or copying it, so later changes made to the delegate
     * directly show through this view on the next call.
     */
    protected AbstractRewriteQuery(Query delegate) {
        this.delegate = delegate;
    }

    @Override
    public long getResultsPerPage() {
        return delegate.getResultsPerPage();
    }

    /**
     * Mutators here throw instead of forwarding, so a caller that needs a different value must
     * build a new rewrite subclass over the query; the only exceptions are the three-argument
     * addOtherParameter and addFact at the end of the class.
     */
    @Override
    public void setResultsPerPage(long resultsPerPage) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public long getMaxResults() {
        return delegate.getMaxResults();
    }

    @Override
    public void setMaxResults(long maxResults) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * Subclasses override this to report a different page, and getOffset below follows whatever
     * this returns.
     */
    @Override
    public long getPage() {
        return delegate.getPage();
    }

    @Override
    public void setPage(long page) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * Example: 10 results per page on page 3 gives 10 * (3 - 1) = 20, and page 1 gives an offset
     * of 0.
     */
    @Override
    public long getOffset() {
        // Recomputed from this view's page, so a subclass that overrides getPage() reports the
        // offset of that page.
        return getResultsPerPage() * (getPage() - 1);
    }

    /**
     * Returned as the delegate's own object without any wrapper, unlike the collection getters
     * below.
     */
    @Override
    public Value getValue() {
        return delegate.getValue();
    }

    @Override
    public void setValue(Value value) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void setValue(String value) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void setValue(String actual, String display) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public boolean hasValue() {
        return delegate.hasValue();
    }

    @Override
    public String getFields() {
        return delegate.getFields();
    }

    @Override
    public void setFields(String fields) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public String getFacets() {
        return delegate.getFacets();
    }

    @Override
    public void setFacets(String facets) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * The wrapper blocks writes made through this view, but it is a view over whatever list the
     * delegate returns rather than a copy, so it reflects later changes in that list.
     */
    @Override
    public List<Filter> getFilters() {
        return Collections.unmodifiableList(delegate.getFilters());
    }

    @Override
    public Collection<RefinementGroup> getFilterGroups() {
        return Collections.unmodifiableCollection(delegate.getFilterGroups());
    }

    @Override
    public List<Filter> getVisibleFilters() {
        return Collections.unmodifiableList(delegate.getVisibleFilters());
    }

    @Override
    public List<Filter> getFilters(boolean includeHidden) {
        return Collections.unmodifiableList(delegate.getFilters(includeHidden));
    }

    @Override
    public void setFilters(List<Filter> filters) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void addFilter(Filter filter) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * These presence checks answer for the delegate's filters; a subclass that reports a different
     * filter list has to override the ones it relies on, as ModifyFiltersRewriteQuery does for
     * hasFilters and hasFiltersForField.
     */
    @Override
    public boolean hasFilters() {
        return delegate.hasFilters();
    }

    @Override
    public boolean hasFiltersForField(String field) {
        return delegate.hasFiltersForField(field);
    }

    @Override
    public boolean hasFilter(Filter filter) {
        return delegate.hasFilter(filter);
    }

    @Override
    public boolean hasFilter(Filter filter, boolean exclude, boolean hidden) {
        return delegate.hasFilter(filter, exclude, hidden);
    }

    @Override
    public boolean hasFilter(String field, Object value) {
        return delegate.hasFilter(field, value);
    }

    @Override
    public boolean hasFilter(String field, Object value, boolean exclude, boolean hidden) {
        return delegate.hasFilter(field, value, exclude, hidden);
    }

    @Override
    public void removeFiltersForField(String field) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void removeFilter(Filter filter) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * Same unmodifiable wrapping as the filter getters; hasSort, getSort and isDefaultSort below
     * still consult the delegate.
     */
    @Override
    public List<Sort> getSorts() {
        return Collections.unmodifiableList(delegate.getSorts());
    }

    @Override
    public void setSorts(List<Sort> sorts) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void setSorts(String sortsString) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void addSort(Sort sort) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public boolean hasSort(String fieldName) {
        return delegate.hasSort(fieldName);
    }

    @Override
    public Sort getSort(String fieldName) {
        return delegate.getSort(fieldName);
    }

    @Override
    public boolean isDefaultSort() {
        return delegate.isDefaultSort();
    }

    @Override
    public Type getType() {
        return delegate.getType();
    }

    @Override
    public void setType(Type type) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public String getView() {
        return delegate.getView();
    }

    @Override
    public void setView(String view) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public String getCollection() {
        return delegate.getCollection();
    }

    @Override
    public void setCollection(String collection) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public boolean isAutoCorrected() {
        return delegate.isAutoCorrected();
    }

    @Override
    public void setAutoCorrected(boolean autoCorrected) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * Parameters objects are passed through exactly as the delegate returns them, without a
     * read-only wrapper, so read-only behaviour here rests on the throwing setters and adders.
     */
    @Override
    public Parameters getCustomParameters() {
        return delegate.getCustomParameters();
    }

    @Override
    public void setCustomParameters(Parameters customParameters) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void addCustomParameter(String key, String value) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public Parameters getOtherParameters() {
        return delegate.getOtherParameters();
    }

    @Override
    public void setOtherParameters(Parameters otherParameters) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void addOtherParameter(String key, Object value) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public User getUser() {
        return delegate.getUser();
    }

    @Override
    public boolean hasUser() {
        return delegate.hasUser();
    }

    @Override
    public boolean isUserAnonymous() {
        return delegate.isUserAnonymous();
    }

    @Override
    public void setUser(User user) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * The transient parameter names are wrapped the same way, so callers cannot add or remove
     * names through this view.
     */
    @Override
    public Set<String> getTransientParameters() {
        return Collections.unmodifiableSet(delegate.getTransientParameters());
    }

    @Override
    public void setTransientParameters(Set<String> transientParameters) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void removeTransientParameter(boolean condition, QueryParameter parameter) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public void removeTransientParameter(QueryParameter parameter) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public Facts getFacts() {
        return delegate.getFacts();
    }

    @Override
    public void setFacts(Facts facts) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public int getGroup() {
        return delegate.getGroup();
    }

    @Override
    public void setGroup(int group) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public boolean isGrouping() {
        return delegate.isGrouping();
    }

    @Override
    public void setGrouping(boolean grouping) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public boolean isDefaultQuery() {
        return delegate.isDefaultQuery();
    }

    @Override
    public void setDefaultQuery(boolean defaultQuery) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public boolean isFacetsEnabled() {
        return delegate.isFacetsEnabled();
    }

    @Override
    public void setFacetsEnabled(boolean facetsEnabled) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    /**
     * Equality and hash are taken from the delegate's own equals and hashCode, not from this
     * view's overridden getters.
     */
    @Override
    public boolean equals(Object obj) {
        return delegate.equals(obj);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public String getTarget() {
        return delegate.getTarget();
    }

    @Override
    public String getContext() {
        return delegate.getContext();
    }

    @Override
    public void setTarget(String context) {
        throw new UnsupportedOperationException(MESSAGE_READONLY);
    }

    @Override
    public boolean isBlank() {
        return delegate.isBlank();
    }

    /**
     * Unlike the other mutators, this one and addFact below do not throw; they run the base Query
     * implementation on this object rather than forwarding to the delegate.
     */
    @Override
    public void addOtherParameter(String key, Object value, boolean isTransient) {
        super.addOtherParameter(key, value, isTransient);
    }

    @Override
    public void addFact(String key, Object value) {
        super.addFact(key, value);
    }
}
