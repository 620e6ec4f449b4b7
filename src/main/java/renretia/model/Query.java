/*
 * Holds one search request: the query text, match type, paging, fields, facets, sorts, filters,
 * view, collection, custom and other parameters, facts and user. It maps to XML through JAXB and
 * to JSON through Jackson. Most setters compare the new value with the old one and, when it
 * differs, drop that parameter's compact key from transientParameters, so an entry stays only
 * while its parameter is untouched. While grouping is on (group above -1), addFilter numbers
 * filters that have no group. equals and hashCode use the same subset of fields.
 */
package renretia.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import renretia.model.auth.AnonymousUser;
import renretia.model.auth.User;
import renretia.util.query.QueryExpressionBuilder;
import renretia.util.query.QueryUtils;
import renretia.util.query.RefinementGroup;

@XmlRootElement(name = "query")
@XmlAccessorType(XmlAccessType.FIELD)
public class Query implements Serializable {

    /**
     * setSorts(String) splits on this, so "a,b" becomes two sort strings, each passed through
     * Sort.parse.
     */
    public static final String SORT_SEPARATOR = ",";

    /**
     * Each constant pairs a compact key with a verbose name. The compact key is what toString
     * returns and what the transientParameters set holds.
     */
    public enum QueryParameter {

        QUERY("q", "query"),
        MODIFIED_QUERY("mq", "modifiedQuery"),
        TYPE("t", "type"),
        RESULTS_PER_PAGE("rpp", "resultsPerPage"),
        MAX_RESULTS("max", "maxResults"),
        FIELDS("fi", "fields"),
        FACETS("fa", "facets"),
        PAGE("p", "page"),
        SORTS("s", "sorts"),
        FILTER("f", "filter"),
        VIEW("v", "view"),
        CUSTOM("c", "custom"),
        OTHER("o", "other"),
        COLLECTION("co", "collection");

        private final String compact;
        private final String verbose;

        QueryParameter(String compact, String verbose) {
            this.compact = compact;
            this.verbose = verbose;
        }

        public String getVerbose() {
            return verbose;
        }


        /**
         * Returning the compact form means removeTransientParameter looks for entries such as
         * "rpp", not "resultsPerPage".
         */
        @Override
        public String toString() {
            return compact;
        }
    }

    /**
     * Binds the type to XML as its short value ("all", "any" or "adv") rather than as the constant
     * name.
     */
    @XmlJavaTypeAdapter(value = Query.Type.JaxbAdapter.class)
    public static enum Type {

        ALL_WORDS_MUST_MATCH("all"),
        ANY_WORD_CAN_MATCH("any"),
        ADVANCED("adv");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        public static class JaxbAdapter extends XmlAdapter<String, Type> {
            /**
             * Only "all" and "adv" map to their own constants; "any" and any other unrecognised
             * string fall through to ANY_WORD_CAN_MATCH. The string must be non-null, since equals
             * is called on it.
             */
            @Override
            public Type unmarshal(String s) throws Exception {
                if (s.equals(Type.ALL_WORDS_MUST_MATCH.toString())) {
                    return Type.ALL_WORDS_MUST_MATCH;
                } else if (s.equals(Type.ADVANCED.toString())) {
                    return Type.ADVANCED;
                } else {
                    return Type.ANY_WORD_CAN_MATCH;
                }
            }

            @Override
            public String marshal(Type type) throws Exception {
                if (type != null) {
                    return type.toString();
                }
                return null;
            }
        }
    }

    /**
     * Defaults applied by the no-argument constructor.
     */
    public static final Type DEFAULT_TYPE = Type.ANY_WORD_CAN_MATCH;
    public static final long DEFAULT_RESULTS_PER_PAGE = 10;

    @XmlAttribute
    private String target;

    @XmlElement(name = "val")
    private Value value;

    @XmlAttribute(name = "rpp")
    private long resultsPerPage;

    @XmlAttribute(name = "facets-enabled")
    private boolean facetsEnabled = true;

    /**
     * -1 means no maximum was given; getMaxResults then falls back to resultsPerPage.
     */
    @XmlAttribute(name = "max")
    private long maxResults;

    @XmlAttribute(name = "page")
    private long page;

    @XmlElement(name = "facets")
    private String facets;

    @XmlElementWrapper(name = "sorts")
    @XmlElement(name = "sort")
    @JsonProperty("sorts")
    private List<Sort> sorts;

    @XmlTransient
    private List<Filter> filters;

    @XmlAttribute
    private Type type;

    @XmlTransient
    @JsonIgnore
    private User user;

    @XmlAttribute
    private String fields;

    @XmlAttribute
    private String view;

    @XmlAttribute
    private String collection;

    @XmlAttribute
    private boolean autoCorrected;

    /**
     * Values added through addCustomParameter, whose transient entries carry a "c." prefix.
     */
    @XmlElement(name = "custom")
    private Parameters customParameters;

    /**
     * Values added through addOtherParameter, whose transient entries carry an "o." prefix.
     */
    @XmlElement(name = "other")
    private Parameters otherParameters;

    @XmlElement
    private Facts facts;

    /**
     * Holds compact QueryParameter keys such as "rpp", plus prefixed names such as "c.key" or
     * "o.key". The setters in this class remove entries from it as the matching values change.
     */
    private Set<String> transientParameters;

    /**
     * -1 means grouping is off; otherwise addFilter uses this number to assign filter groups.
     */
    @XmlTransient
    private int group = -1;

    @XmlAttribute(name = "default")
    private boolean defaultQuery;

    /**
     * Strings start empty rather than null, which matters because setFields, setFacets, setView
     * and setCollection call equals on the argument they are given.
     */
    public Query() {
        target = "";
        value = new Value<String>("");
        type = DEFAULT_TYPE;
        resultsPerPage = DEFAULT_RESULTS_PER_PAGE;
        maxResults = -1;
        page = 1;
        fields = "";
        facets = "";
        sorts = new ArrayList<Sort>();
        filters = new ArrayList<Filter>();
        view = "";
        customParameters = new Parameters();
        otherParameters = new Parameters();
        facts = new Facts();
        transientParameters = new HashSet<String>(12);
        collection = "";
    }

    /**
     * Same value as getTarget; Jackson skips it so the target is not written twice.
     */
    @JsonIgnore
    public String getContext() {
        return getTarget();
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public long getResultsPerPage() {
        return this.resultsPerPage;
    }

    public void setResultsPerPage(long resultsPerPage) {
        // The key "rpp" is dropped only when the number actually changes, so setting the same
        // value keeps it marked transient.
        this.removeTransientParameter((resultsPerPage != this.resultsPerPage), QueryParameter.RESULTS_PER_PAGE);
        this.resultsPerPage = resultsPerPage;
    }

    public long getMaxResults() {
        // The stored maximum is used only when it is set and larger than resultsPerPage. With rpp
        // 10: max -1 gives 10, max 5 gives 10, max 50 gives 50.
        return this.maxResults > -1 && this.maxResults > this.getResultsPerPage() ? this.maxResults : this.getResultsPerPage();
    }

    public void setMaxResults(long maxResults) {
        this.removeTransientParameter((maxResults != this.maxResults), QueryParameter.MAX_RESULTS);
        this.maxResults = maxResults;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.removeTransientParameter((page != this.page), QueryParameter.PAGE);
        this.page = page;
    }

    @JsonIgnore
    public long getOffset() {
        // Pages count from 1, so rpp 10 and page 3 give offset 20, and page 1 gives 0.
        return this.resultsPerPage * (this.page - 1);
    }

    public Value getValue() {
        // A null field yields a fresh empty Value each call; it is not stored back.
        if (this.value == null) {
            return new Value<String>("");
        }
        return value;
    }

    @JsonSetter
    public void setValue(Value value) {
        // This compares references, so a new Value object with equal content still drops "q".
        this.removeTransientParameter((value != this.value), QueryParameter.QUERY);
        this.value = value;
    }

    public void setValue(String value) {
        this.setValue(new Value<String>(value));
    }

    public void setValue(String actual, String display) {
        this.setValue(new Value<String>(actual, display));
    }

    /**
     * Only the display text is checked; an actual value with empty display text counts as no
     * value.
     */
    public boolean hasValue() {
        return value != null && value.getDisplay() != null && value.getDisplay().length() > 0;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        // fields must be non-null, because equals is called on the new argument.
        this.removeTransientParameter((!fields.equals(this.fields)), QueryParameter.FIELDS);
        this.fields = fields;
    }

    public String getFacets() {
        // A null facets field reads as an empty string, though setFacets itself needs a non-null
        // argument.
        if (facets == null) {
            return "";
        }
        return facets;
    }

    public void setFacets(String facets) {
        this.removeTransientParameter((!facets.equals(this.facets)), QueryParameter.FACETS);
        this.facets = facets;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    @JsonIgnore
    public Collection<RefinementGroup> getFilterGroups() {
        // Groups are built from the visible filters only; hidden ones are passed over.
        return new QueryExpressionBuilder(this.getFilters(false)).getRefinementGroups();
    }

    /**
     * XML and JSON carry only the visible filters, because the filters field itself is excluded
     * from XML and this property is what gets written.
     */
    @XmlElementWrapper(name = "filters")
    @XmlElement(name = "filter")
    @JsonProperty("filters")
    public List<Filter> getVisibleFilters() {
        return this.getFilters(false);
    }

    /**
     * JSON "filters" on input replace the whole list through setFilters.
     */
    @JsonSetter("filters")
    protected void setVisibleFilters(List<Filter> filters) {
        this.setFilters(filters);
    }

    /**
     * false returns the visible subset computed by QueryUtils; true returns the stored list
     * itself.
     */
    public List<Filter> getFilters(boolean includeHidden) {
        if (!includeHidden) {
            return QueryUtils.getVisibleFilters(this.filters);
        }
        return this.getFilters();
    }

    public void setFilters(List<Filter> filters) {
        // Unlike most setters, this drops "f" without comparing old and new lists.
        this.removeTransientParameter(QueryParameter.FILTER);
        this.filters = filters;
    }

    /**
     * A null filter is ignored entirely. Under grouping, a filter with no group gets group plus
     * one, but the query's group is not advanced in that branch. For example, with group 0, two
     * ungrouped filters both get group 1. A filter that already has group 3 raises the query's
     * group to 3.
     */
    public void addFilter(Filter filter) {
        if (filter != null) {
            this.removeTransientParameter(QueryParameter.FILTER);
            if (this.isGrouping()) {
                if (filter.getGroup() < 0) {
                    filter.setGroup(this.getGroup() + 1);
                } else {
                    this.setGroup(Math.max(this.getGroup(), filter.getGroup()));
                }
            }
            filters.add(filter);
        }
    }

    public boolean hasFilters() {
        return QueryUtils.hasFilters(filters);
    }

    public boolean hasFiltersForField(String field) {
        return QueryUtils.hasFiltersForField(filters, field);
    }

    /**
     * Matches on the filter's field and actual value only, delegating to QueryUtils.
     */
    public boolean hasFilter(Filter filter) {
        return this.hasFilter(filter.getField(), filter.getValue().getActual());
    }

    public boolean hasFilter(Filter filter, boolean exclude, boolean hidden) {
        return hasFilter(filter.getField(), filter.getValue().getActual(), exclude, hidden);
    }

    public boolean hasFilter(String field, Object value) {
        return QueryUtils.hasFilter(this.filters, field, value);
    }

    public boolean hasFilter(String field, Object value, boolean exclude, boolean hidden) {
        return QueryUtils.hasFilter(this.filters, field, value, exclude, hidden);
    }

    public void removeFilter(Filter filter) {
        // Removal is by field and actual value, not by filter identity.
        QueryUtils.removeFilter(filters, filter.getField(), filter.getValue().getActual());
    }

    public void removeFiltersForField(String field) {
        // Removing through the iterator avoids a ConcurrentModificationException while looping.
        // The match is exact and case-sensitive, and unlike setFilters and addFilter this leaves
        // any "f" entry in transientParameters.
        Iterator<Filter> i = filters.iterator();
        while (i.hasNext()) {
            Filter f = i.next();
            if (f.getField().equals(field)) {
                i.remove();
            }
        }
    }

    public List<Sort> getSorts() {
        return sorts;
    }

    /**
     * Replaces the list as given, without applying the default-sort rules or touching
     * transientParameters.
     */
    @JsonSetter
    public void setSorts(List<Sort> sorts) {
        this.sorts = sorts;
    }

    /**
     * A null or empty string leaves the sorts unchanged. Otherwise the existing sorts are cleared
     * and each part goes through addSort, so the default-sort rules apply to each one in turn.
     */
    public void setSorts(String sortsString) {
        if (sortsString != null && sortsString.length() > 0) {
            this.removeTransientParameter(true, QueryParameter.SORTS);
            String[] sortArray = sortsString.split(SORT_SEPARATOR);
            this.sorts.clear();
            for (String sortAsString : sortArray) {
                this.addSort(Sort.parse(sortAsString));
            }
        }
    }

    /**
     * The default sort never shares the list with others. Adding the default to [X, Y] gives
     * [default], and adding X to [default] gives [X]. Duplicates of other sorts are not checked.
     */
    public void addSort(Sort sort) {
        if (sort.equals(Sort.getDefault())) {
            this.sorts.clear();
        } else if (this.sorts.contains(Sort.getDefault())) {
            this.sorts.remove(Sort.getDefault());
        }
        this.removeTransientParameter(true, QueryParameter.SORTS);
        this.sorts.add(sort);
    }

    public boolean hasSort(String fieldName) {
        return this.getSort(fieldName) != null;
    }

    /**
     * Field names match ignoring case, and the first match wins; null means no sort on that field.
     */
    public Sort getSort(String fieldName) {
        for (Sort sort : this.sorts) {
            if (sort.getField().equalsIgnoreCase(fieldName)) {
                return sort;
            }
        }
        return null;
    }

    @JsonIgnore
    public boolean isDefaultSort() {
        // An empty list and a list holding only the default sort both count as default.
        return this.sorts.size() == 0 || (this.sorts.size() == 1 && this.sorts.get(0).equals(Sort.getDefault()));
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.removeTransientParameter((type != this.type), QueryParameter.TYPE);
        this.type = type;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.removeTransientParameter((!view.equals(this.view)), QueryParameter.VIEW);
        this.view = view;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.removeTransientParameter((!collection.equals(this.collection)), QueryParameter.COLLECTION);
        this.collection = collection;
    }

    public boolean isAutoCorrected() {
        return autoCorrected;
    }

    public void setAutoCorrected(boolean autoCorrected) {
        this.autoCorrected = autoCorrected;
    }

    public boolean isFacetsEnabled() {
        return facetsEnabled;
    }

    public void setFacetsEnabled(boolean facetsEnabled) {
        this.facetsEnabled = facetsEnabled;
    }

    public Parameters getCustomParameters() {
        return customParameters;
    }

    public void setCustomParameters(Parameters customParameters) {
        this.customParameters = customParameters;
    }

    /**
     * The "c." entry is cleared for this key. A key already present gets the value appended, so
     * repeated calls build a multi-valued parameter.
     */
    public void addCustomParameter(String key, String value) {
        if (this.transientParameters.contains("c." + key)) {
            this.transientParameters.remove("c." + key);
        }
        if (this.customParameters.containsKey(key)) {
            this.customParameters.getParameter(key).addValue(value);
        } else {
            this.customParameters.setParameterValue(key, value);
        }
    }

    public void addFact(String name, Object value) {
        this.facts.addValue(name, value);
    }

    public Facts getFacts() {
        return facts;
    }

    public void setFacts(Facts facts) {
        this.facts = facts;
    }

    public Parameters getOtherParameters() {
        return otherParameters;
    }

    public void setOtherParameters(Parameters otherParameters) {
        this.otherParameters = otherParameters;
    }

    public void addOtherParameter(String key, Object value) {
        this.addOtherParameter(key, value, false);
    }

    /**
     * The value is always added. Only when isTransient is set is "o." plus the key recorded in
     * transientParameters.
     */
    public void addOtherParameter(String key, Object value, boolean isTransient) {
        otherParameters.addParameterValue(key, value);
        if (isTransient) {
            transientParameters.add("o." + key);
        }
    }

    /**
     * With no user set, a new AnonymousUser is returned on each call and is not stored; hasUser
     * tells whether a real one was set.
     */
    public User getUser() {
        if (user == null) {
            return new AnonymousUser();
        }
        return user;
    }

    public boolean hasUser() {
        return user != null;
    }

    @JsonIgnore
    public boolean isUserAnonymous() {
        // True both when no user was set and when the stored user is itself an AnonymousUser.
        return getUser() instanceof AnonymousUser;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Set<String> getTransientParameters() {
        return transientParameters;
    }

    public void setTransientParameters(Set<String> transientParameters) {
        this.transientParameters = transientParameters;
    }

    /**
     * Removes the key only when condition holds and the key is present; setters pass whether the
     * value changed.
     */
    public void removeTransientParameter(boolean condition, QueryParameter parameter) {
        if (condition && this.transientParameters.contains(parameter.toString())) {
            this.removeTransientParameter(parameter);
        }
    }

    public void removeTransientParameter(QueryParameter parameter) {
        this.transientParameters.remove(parameter.toString());
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isGrouping() {
        return group > -1;
    }

    /**
     * Turning grouping on keeps an existing group number, or starts at 0 if it was -1. Turning it
     * off resets to -1.
     */
    public void setGrouping(boolean grouping) {
        if (grouping) {
            group = Math.max(0, this.getGroup());
        } else {
            group = -1;
        }
    }

    public boolean isDefaultQuery() {
        return this.defaultQuery;
    }

    public void setDefaultQuery(boolean defaultQuery) {
        this.defaultQuery = defaultQuery;
    }

    @JsonIgnore
    public boolean isBlank() {
        // Blank means no filters, and either no display value or a query flagged as default. For
        // example, a default query with text but no filters is blank; add one filter and it is
        // not.
        return ((!hasValue() || isDefaultQuery()) && !hasFilters());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Query)) return false;

        Query query = (Query) o;

        if (group != query.group) return false;
        if (maxResults != query.maxResults) return false;
        if (page != query.page) return false;
        if (resultsPerPage != query.resultsPerPage) return false;
        if (target != null ? !target.equals(query.target) : query.target != null) return false;
        if (customParameters != null ? !customParameters.equals(query.customParameters) : query.customParameters != null)
            return false;
        if (facets != null ? !facets.equals(query.facets) : query.facets != null) return false;
        if (fields != null ? !fields.equals(query.fields) : query.fields != null) return false;
        if (filters != null ? !filters.equals(query.filters) : query.filters != null) return false;
        if (sorts != null ? !sorts.equals(query.sorts) : query.sorts != null) return false;
        if (type != query.type) return false;
        if (user != null ? !user.equals(query.user) : query.user != null) return false;
        if (value != null ? !value.equals(query.value) : query.value != null) return false;
        if (view != null ? !view.equals(query.view) : query.view != null) return false;
        if (collection != null ? !collection.equals(query.collection) : query.collection != null) return false;
        if (!facts.equals(query.facts)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = target != null ? target.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (int) (resultsPerPage ^ (resultsPerPage >>> 32));
        result = 31 * result + (int) (maxResults ^ (maxResults >>> 32));
        result = 31 * result + (int) (page ^ (page >>> 32));
        result = 31 * result + (facets != null ? facets.hashCode() : 0);
        result = 31 * result + (sorts != null ? sorts.hashCode() : 0);
        result = 31 * result + (filters != null ? filters.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (fields != null ? fields.hashCode() : 0);
        result = 31 * result + (view != null ? view.hashCode() : 0);
        result = 31 * result + (collection != null ? collection.hashCode() : 0);
        result = 31 * result + (customParameters != null ? customParameters.hashCode() : 0);
        result = 31 * result + facts.hashCode();
        result = 31 * result + group;
        return result;
    }
}
