/*
 * Collects the filters that apply to one field and splits them into a required list and an
 * optional list. A RefinementGroup feeds it one filter at a time, and callers read back the two
 * lists, which are returned live rather than copied.
 */
package renretia.util.query;

import java.util.ArrayList;
import java.util.List;

import renretia.model.Filter;

public class FieldExpression {

    private String field;
    private List<Filter> required;
    private List<Filter> optional;

    public FieldExpression(String field) {
        this.field = field;
        this.required = new ArrayList<Filter>();
        this.optional = new ArrayList<Filter>();
    }

    public String getField() {
        return field;
    }

    public List<Filter> getRequired() {
        return required;
    }

    public List<Filter> getOptional() {
        return optional;
    }

    public void addFilter(Filter filter) {
        // Only an optional setting of VALUE routes a filter to the optional list; any other
        // setting, including null, counts as required.
        if (filter.getOptional() == Filter.Optional.VALUE) {
            addOptional(filter);
        } else {
            addRequired(filter);
        }
    }

    private void addRequired(Filter filter) {
        required.add(filter);
    }

    private void addOptional(Filter filter) {
        optional.add(filter);
    }
}
