/*
 * Sorts a list of filters into RefinementGroups by each filter's group number, creating a group
 * the first time its number is seen. Each group then splits its filters further by field. Callers
 * build it from a filter list and read the groups back.
 */
package renretia.util.query;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import renretia.model.Filter;

public class QueryExpressionBuilder {

    /**
     * A TreeMap keeps the groups in ascending group number, so getRefinementGroups iterates 0, 1,
     * 2… regardless of filter order.
     */
    protected Map<Integer, RefinementGroup> refinementGroups;

    public QueryExpressionBuilder(List<Filter> filters) {
        this.refinementGroups = new TreeMap<Integer, RefinementGroup>();
        for (Filter filter : filters) {
            addFilter(filter);
        }
    }

    public Collection<RefinementGroup> getRefinementGroups() {
        return refinementGroups.values();
    }

    public void addFilter(Filter filter) {
        getGroup(filter.getGroup()).addFilter(filter);
    }

    /**
     * Gets the group with this number, creating and registering it if absent, so addFilter never
     * sees a missing group.
     */
    public RefinementGroup getGroup(int group) {
        if (hasGroup(group)) {
            return refinementGroups.get(group);
        } else {
            RefinementGroup g = new RefinementGroup(group);
            refinementGroups.put(group, g);
            return g;
        }
    }

    public boolean hasGroup(int group) {
        return refinementGroups.containsKey(group);
    }

    public int getLastGroupNumber() {
        // Starts at -1, so an empty builder reports -1; groups 0, 2 and 5 give 5.
        int g = -1;
        for (int key : refinementGroups.keySet()) {
            g = Math.max(g, key);
        }
        return g;
    }
}
