/*
 * Holds the filters sharing one group number and indexes them for query building. Every added
 * filter goes into the full list. Filters marked optional FIELD also go into a separate list, and
 * all others go into a FieldExpression for their field, which then splits them into required and
 * optional-value lists. QueryExpressionBuilder creates one group per group number and feeds it
 * filters.
 */
package renretia.util.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renretia.model.Filter;

public class RefinementGroup {

    private int group;

    /**
     * All filters in insertion order, whatever their optional setting.
     */
    protected List<Filter> filters;
    /**
     * Keyed by the exact field string, so "Color" and "color" get separate expressions, unlike the
     * case-insensitive matching in QueryUtils; a HashMap gives no iteration order.
     */
    protected Map<String, FieldExpression> fieldExpressions;
    /**
     * Filters whose optional setting is FIELD; these never reach a FieldExpression.
     */
    protected List<Filter> optionalFilters;

    public RefinementGroup(int group) {
        this.group = group;
        this.filters = new ArrayList<Filter>();
        this.fieldExpressions = new HashMap<String, FieldExpression>();
        this.optionalFilters = new ArrayList<Filter>();
    }

    public int getGroup() {
        return group;
    }

    public Collection<FieldExpression> getFieldExpressions() {
        return fieldExpressions.values();
    }

    public List<Filter> getFilters() {
        return filters;
    }

    public List<Filter> getVisibleFilters() {
        List<Filter> f = new ArrayList<Filter>();
        for (Filter filter : filters) {
            if (!filter.isHidden()) {
                f.add(filter);
            }
        }
        return f;
    }

    public Collection<Filter> getOptionalFilters() {
        return optionalFilters;
    }

    public void addFilter(Filter filter) {
        filters.add(filter);
        // Routing hinges on this: FIELD goes to optionalFilters, anything else to the field's
        // expression.
        if (filter.getOptional() == Filter.Optional.FIELD) {
            optionalFilters.add(filter);
        } else {
            FieldExpression fieldExpression = getFieldExpression(filter.getField());
            fieldExpression.addFilter(filter);
        }
    }

    /**
     * Gets or creates the expression for this field, so addFilter always has a target to add to.
     */
    public FieldExpression getFieldExpression(String field) {
        if (hasFieldExpression(field)) {
            return fieldExpressions.get(field);
        } else {
            FieldExpression fieldExpression = new FieldExpression(field);
            fieldExpressions.put(field, fieldExpression);
            return fieldExpression;
        }
    }

    private boolean hasFieldExpression(String field) {
        return fieldExpressions.containsKey(field);
    }

}
