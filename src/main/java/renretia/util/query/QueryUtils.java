/*
 * Static helpers that search, fetch, remove and filter Filter objects in a collection, plus
 * factories for common Query shapes. Field names are matched case-insensitively. Values match when
 * their text equals the filter's actual value exactly or its display value ignoring case. A null
 * or empty collection is treated as having no filters everywhere except getVisibleFilters.
 */
package renretia.util.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import renretia.model.Filter;
import renretia.model.Query;

public class QueryUtils {

    /**
     * A default query capped at one result.
     */
    public static Query singleResultDefaultQuery() {
        Query query = new Query();
        query.setDefaultQuery(true);
        query.setMaxResults(1L);
        return query;
    }

    public static boolean hasFilters(Collection<Filter> filters) {
        return (filters != null && filters.size() > 0);
    }

    /**
     * True as soon as any filter's field equals the name ignoring case, e.g. "Color" matches
     * "color".
     */
    public static boolean hasFiltersForField(Collection<Filter> filters, String field) {
        if(hasFilters(filters)) {
            for(Filter filter : filters) {
                if(filter.getField().equalsIgnoreCase(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Worked example: a filter on "Color" with actual "3" and display "Red" matches value 3
     * through the actual text "3", and matches "red" or "RED" through the display text. The value
     * must not be null, and every filter's value must be non-null, since both are dereferenced.
     */
    public static boolean hasFilter(Collection<Filter> filters, String field, Object value) {
        if (hasFilters(filters)) {
            for (Filter f : filters) {
                if (f.getField().equalsIgnoreCase(field) &&
                        (f.getValue().getActualAsString().equals(value.toString()) ||
                                f.getValue().getDisplay().equalsIgnoreCase(value.toString()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same matching as the three-argument hasFilter, but the filter's exclude and hidden flags
     * must also equal the given ones.
     */
    public static boolean hasFilter(Collection<Filter> filters, String field, Object value, boolean exclude, boolean hidden) {
        if (hasFilters(filters)) {
            for (Filter f : filters) {
                if (f.getField().equalsIgnoreCase(field) &&
                        f.isExclude() == exclude &&
                        f.isHidden() == hidden &&
                        (f.getValue().getActualAsString().equals(value.toString()) ||
                                f.getValue().getDisplay().equalsIgnoreCase(value.toString()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first filter that hasFilter would match, or null when none does.
     */
    public static Filter getFilter(Collection<Filter> filters, String field, Object value) {
        if (hasFilters(filters)) {
            for (Filter f : filters) {
                if (f.getField().equalsIgnoreCase(field) &&
                        (f.getValue().getActualAsString().equals(value.toString()) ||
                                f.getValue().getDisplay().equalsIgnoreCase(value.toString()))) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the lookups above, this tolerates a null value on either side: a null value removes a
     * filter whose own value is null. It stops after removing the first match, so duplicates
     * remain. The collection's iterator must support remove.
     */
    public static boolean removeFilter(Collection<Filter> filters, String field, Object value) {
        if (hasFilters(filters)) {
            for (Iterator<Filter> itr = filters.iterator(); itr.hasNext();) {

                Filter f = itr.next();

                // Computed per filter but constant across the loop; null stays null so that the
                // null-to-null case can match.
                String valueToString = (value != null) ? value.toString() : null;

                String actualValue = (f.getValue() != null) ? f.getValue().getActualAsString() : null;
                String displayValue = (f.getValue() != null) ? f.getValue().getDisplay() : null;

                if (f.getField().equalsIgnoreCase(field) && (
                        (actualValue != null && actualValue.equals(valueToString)) ||
                        (displayValue != null && displayValue.equalsIgnoreCase(valueToString)) ||
                        (f.getValue() == null && valueToString == null)
                )) {
                    itr.remove();
                    return true;
                }
            }
        }
        return false;
    }

    public static List<Filter> getFiltersForField(Collection<Filter> filters, String field) {
        // The pre-check means a result with no matches is the shared immutable empty list, so
        // callers must not add to it.
        if(hasFiltersForField(filters, field)) {
            List<Filter> filtersForField = new ArrayList<Filter>();
            for(Filter filter : filters) {
                if(filter.getField().equalsIgnoreCase(field)) {
                    filtersForField.add(filter);
                }
            }
            return filtersForField;
        } else {
            return Collections.emptyList();
        }
    }

    public static List<Filter> getVisibleFilters(Collection<Filter> filters) {
        List<Filter> filtersToReturn = new ArrayList<Filter>();

        // Unlike the other helpers, this iterates filters directly, so a null collection throws
        // NullPointerException.
        for (Filter f : filters) {
            if (!f.isHidden()) {
                filtersToReturn.add(f);
            }
        }

        return filtersToReturn;
    }

    /**
     * Each term becomes one filter on the same field with optional set to VALUE. Null or empty
     * terms, or a null field, yield a query with no filters.
     */
    public static Query bigOrQuery(List<String> terms, String field, boolean hidden) {
        final Query query = new Query();

        if (terms != null && terms.size() > 0 && field != null) {
            for (final String val : terms) {
                query.addFilter(Filter.create(field, val, hidden, Filter.Optional.VALUE));
            }
        }

        return query;
    }

    public static Query bigOrQuery(List<String> terms, String field) {
        // Filters built through this overload are hidden.
        return bigOrQuery(terms, field, true);
    }

}
