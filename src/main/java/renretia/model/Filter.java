/*
 * Describes one search constraint: a field name and a single Value, plus settings for grouping,
 * exclusion, optionality, match mode and visibility, mapped to XML through JAXB. Every constructor
 * chains to the one taking field, value and hidden, which fixes the defaults; the static create
 * methods build on those constructors and then apply setters. matches tests a Result or Field
 * against the value, copy duplicates the filter, and toString renders a compact bracketed text
 * form with help from FilterUtils. The nested enums carry their own lower-case XML adapters and
 * the sort order that the comparators here and in FacetFilter use.
 */
package renretia.model;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import renretia.model.values.Range;
import renretia.util.FilterUtils;

@XmlRootElement(name = "filter")
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlSeeAlso(FacetFilter.class)
public class Filter<T extends Serializable> implements Serializable {

    /**
     * -1 means no group; toString prints the group only when it is above -1.
     */
    @XmlAttribute(name = "grp")
    protected int group = -1;

    @XmlAttribute
    protected String field;

    @XmlElement(name = "val")
    protected Value<T> value;

    @XmlAttribute
    protected Optional optional;

    @XmlAttribute
    protected Match match;

    @XmlAttribute
    protected boolean exclude;

    /**
     * XmlTransient keeps this out of XML, so a filter read back from XML starts with hidden false
     * regardless of what was written.
     */
    @XmlTransient
    protected boolean hidden;

    /**
     * Written in lower case, and unmarshal upper-cases the text first, so "field" and "FIELD" both
     * read as FIELD.
     */
    @XmlJavaTypeAdapter(Optional.JaxbAdapter.class)
    public static enum Optional {
        FIELD,
        VALUE,
        NONE;

        public static class JaxbAdapter extends XmlAdapter<String, Optional> {

            @Override
            public Optional unmarshal(String s) throws Exception {
                // An unknown name makes valueOf throw IllegalArgumentException, and a null string
                // throws on toUpperCase.
                return Optional.valueOf(s.toUpperCase());
            }

            @Override
            public String marshal(Optional optional) throws Exception {
                // Maps a null enum to null instead of calling name() on it.
                if (optional != null) {
                    return optional.name().toLowerCase();
                }
                return null;
            }
        }
    }

    /**
     * Uses the same lower-case mapping as Optional: marshal writes "left_partial" for
     * LEFT_PARTIAL, and unmarshal accepts any casing of it.
     */
    @XmlJavaTypeAdapter(Match.JaxbAdapter.class)
    public static enum Match {
        EXACT,
        PARTIAL,
        LEFT_PARTIAL,
        RIGHT_PARTIAL;

        public static class JaxbAdapter extends XmlAdapter<String, Match> {

            @Override
            public Match unmarshal(String s) throws Exception {
                return Match.valueOf(s.toUpperCase());
            }

            @Override
            public String marshal(Match match) throws Exception {
                if (match != null) {
                    return match.name().toLowerCase();
                }
                return null;
            }
        }
    }

    public static enum Order {
        ASC("asc", "ascending"), DESC("desc", "descending");
        private final String abbr;
        private final String full;

        Order(String abbr, String full) {
            this.full = full;
            this.abbr = abbr;
        }

        public String getFullOrder() {
            return full;
        }

        public String getAbbreviatedOrder() {
            return abbr;
        }

        /**
         * Matches either form case-insensitively, so "ASC", "asc" and "Ascending" all give ASC.
         * Null, empty or any other text gives null rather than an error.
         */
        public static Order getOrder(String order) {
            if(order == null || order.isEmpty()){
                return null;
             }
            if (order.equalsIgnoreCase(ASC.abbr) || order.equalsIgnoreCase(ASC.full)) {
                return ASC;
            }
            if (order.equalsIgnoreCase(DESC.abbr) || order.equalsIgnoreCase(DESC.full)) {
                return DESC;
            }
            return null;
        }

    }

    /**
     * Chains to an empty field name and a Value wrapping null, so the value field itself is not
     * null.
     */
    public Filter() {
        this("");
    }

    public Filter(String field) {
        this(field, (T) null);
    }

    public Filter(String field, Value<T> value) {
        this(field, value, false);
    }

    public Filter(String field, T actual) {
        this(field, new Value<T>(actual));
    }

    public Filter(String field, T actual, String displayName) {
        this(field, actual, displayName, false);
    }

    public Filter(String field, T actual, String displayName, boolean hidden) {
        this(field, new Value<T>(actual, displayName), hidden);
    }

    /**
     * Every constructor ends here, so each new filter starts not excluded, with Optional.NONE,
     * Match.EXACT and group -1.
     */
    public Filter(String field, Value<T> value, boolean hidden) {
        this.field = field;
        this.value = value;
        this.exclude = false;
        this.hidden = hidden;
        this.optional = Optional.NONE;
        this.match = Match.EXACT;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Value<T> getValue() {
        return value;
    }

    public void setValue(Value<T> value) {
        this.value = value;
    }

    public Optional getOptional() {
        return optional;
    }

    public void setOptional(Optional optional) {
        this.optional = optional;
    }

    public boolean isExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    /**
     * A result lacking the field never matches; otherwise the field's values are checked one by
     * one.
     */
    public boolean matches(Result result) {
        if (result.getFields().containsKey(getField())) {
            return matches(result.getFields().get(getField()));
        } else {
            return false;
        }
    }

    /**
     * Succeeds as soon as any value's actual object equals this filter's actual object, so a
     * multi-valued field matches when any one of its values does.
     */
    public boolean matches(Field field) {
        List<Value> values = field.getValues();
        for (Value v: values) {
            if (v.getActual().equals(getValue().getActual())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deep-copies the value, while the field name string and the enum constants are shared as they
     * are.
     */
    public Filter copy() {
        Filter other = new Filter();
        other.setGroup(group);
        other.setField(field);
        other.setValue(value.copy());
        other.setOptional(optional);
        other.setMatch(match);
        other.setExclude(exclude);
        other.setHidden(hidden);
        return other;
    }

    public static Filter create(String field, Serializable value, boolean hidden) {
        return create(field, value, hidden, Optional.NONE);
    }

    public static Filter createExcludeFilter(String field, Serializable value, boolean hidden) {
        return create(field, value, hidden, true, Optional.NONE);
    }


    /**
     * Upper-cases the optional name before Enum.valueOf, so "value" yields Optional.VALUE. A null
     * string or an unknown name throws.
     */
    public static Filter create(String field, Serializable value, boolean hidden, String optional) {
        return create(field, value, hidden, Optional.valueOf(optional.toUpperCase()));
    }

    public static Filter create(String field, Serializable value, boolean hidden, boolean exclude, String optional, int group) {
        return create(field, value, hidden, exclude, Optional.valueOf(optional.toUpperCase()), group);
    }

    public static Filter create(String field, Serializable value, boolean hidden, Optional optional) {
        return create(field, value, hidden, false, optional);
    }

    /**
     * The value goes through the constructor that wraps it in a new Value, and the group stays at
     * -1.
     */
    public static Filter create(String field, Serializable value, boolean hidden, boolean exclude, Optional optional) {
        Filter f = new Filter(field, value);
        f.setHidden(hidden);
        f.setOptional(optional);
        f.setExclude(exclude);
        return f;
    }

    public static Filter create(String field, Serializable value, boolean hidden, boolean exclude, Optional optional, int group) {
        Filter f = new Filter(field, value);
        f.setHidden(hidden);
        f.setOptional(optional);
        f.setExclude(exclude);
        f.setGroup(group);
        return f;
    }

    /**
     * Writes a leading "-" for an excluded filter, or else "~" for a FIELD optional, so exclusion
     * wins when both are set. Then come the field, any group in parentheses, the formatted value
     * in brackets, a quoted display name, and a trailing "*" for a VALUE optional. An excluded
     * filter on field "color" in group 2 with a non-range value gives "-color(2)[", then the
     * formatted value, then "]".
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        if (exclude) {
            buf.append("-");
        }
        else if (optional == Optional.FIELD) {
            buf.append("~");
        }

        buf.append(field);

        if(group > -1){
            buf.append("(");
            buf.append(group);
            buf.append(")");
        }

        // A Range value whose lower bound is excluded opens with "(", and anything else opens with
        // "["; the closing bracket follows the same rule for the upper bound.
        if(getValue() != null && getValue().getActual() != null && getValue().getActual() instanceof Range && ((Range)getValue().getActual()).isFromExcluded()){
            buf.append('(');
        } else{
            buf.append('[');
        }

        if(getValue() != null){
            // The second argument is true for every value that is not a Range, and the match mode
            // is passed along.
            buf.append(FilterUtils.valueToString(getValue().getActual(), !(getValue().getActual() instanceof Range), match));
        }


        if(getValue() !=null && getValue().getActual() != null && getValue().getActual() instanceof Range && ((Range)getValue().getActual()).isToExcluded()){
            buf.append(')');
        } else{
            buf.append(']');
        }

        // Appends ["name"] only when the value has a display name.
        if(getValue() != null && getValue().hasDisplay()){
            buf.append("[\"");
            buf.append(getValue().getDisplay());
            buf.append("\"]");
        }

        if (optional == Optional.VALUE) {
            buf.append("*");
        }

        return buf.toString();
    }

    public static Comparator<Filter> getAlphabeticalComparator() {
        return getAlphabeticalComparator(Order.ASC);
    }

    /**
     * Compares display names ignoring case, so "apple" sorts before "Banana" in ascending order.
     * DESC reverses the result, while ASC or null keeps it.
     */
    public static Comparator<Filter> getAlphabeticalComparator(final Order order) {
        return new Comparator<Filter>() {
            @Override
            public int compare(Filter f1, Filter f2) {
                int result = f1.getValue().getDisplay().compareToIgnoreCase(f2.getValue().getDisplay());
                return order == Order.DESC ? -result : result;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so a FacetFilter never equals a plain Filter, even with
        // identical base fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Filter<?> filter = (Filter<?>) o;

        if (group != filter.group) {
            return false;
        }
        if (exclude != filter.exclude) {
            return false;
        }
        if (hidden != filter.hidden) {
            return false;
        }
        if (field != null ? !field.equals(filter.field) : filter.field != null) {
            return false;
        }
        if (value != null ? !value.equals(filter.value) : filter.value != null) {
            return false;
        }
        if (optional != filter.optional) {
            return false;
        }

        return match == filter.match;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal filters produce equal hashes.
        int result = group;
        result = 31 * result + (field != null ? field.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (optional != null ? optional.hashCode() : 0);
        result = 31 * result + (match != null ? match.hashCode() : 0);
        result = 31 * result + (exclude ? 1 : 0);
        result = 31 * result + (hidden ? 1 : 0);
        return result;
    }
}
