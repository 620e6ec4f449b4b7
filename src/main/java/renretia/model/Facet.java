/*
 * A facet of a result set, bound to both XML and JSON. It holds parameters, a list of filters and
 * a Facts map, plus three running figures over the filter counts. addFilter and removeFilter keep
 * minCount, maxCount and sumOfCounts in step with the list, while the plain setters overwrite
 * those figures without checking them. copy gives a new filter list but shares the parameters and
 * facts objects, and equals and hashCode cover every field, including facts, even though toString
 * leaves facts out.
 */
package renretia.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "facet")
@XmlAccessorType(XmlAccessType.FIELD)
public class Facet implements Serializable {

    /**
     * Shared string constants grouped by concern. None of them is referenced inside this class.
     */
    public static class Constants {
        static public class Type {
            public final static String PARAM = "type";
            public final static String HIERARCHICAL = "hierarchical";
            public final static String DATE = "date";
        }
        static public class Count {
            public final static String IS_ESTIMATED = "count-estimated";
            public final static String IS_MINIMUM = "count-minimum";
        }
        static public class Hierarchy {
            public final static String IS_SHALLOW = "shallow";
            public final static String IS_RECURSIVE = "recursive";
        }
    }

    @XmlElement(name = "params")
    private Parameters parameters;

    @XmlAttribute
    private String id;

    @XmlAttribute(name = "display")
    @JsonProperty
    private String displayName;

    @XmlAttribute
    private String field;

    /**
     * minCount, maxCount and sumOfCounts are running aggregates over the filter counts. They stay
     * correct only while filters change through addFilter and removeFilter.
     */
    @XmlAttribute(name = "max-count")
    private double maxCount;

    @XmlAttribute(name = "min-count")
    private double minCount;

    @XmlAttribute(name = "sum-of-counts")
    private double sumOfCounts;

    @XmlElementWrapper(name = "filters")
    @XmlElement(name = "flt")
    @JsonIgnore
    private List<FacetFilter> filters = new ArrayList<FacetFilter>();

    @XmlElement
    private Facts facts = new Facts();

    /**
     * Parameters starts out non-null, so the delegating parameter methods work on a fresh facet
     * until setParameters(null) is called.
     */
    public Facet() {
        this.parameters = new Parameters();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public double getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(double maxCount) {
        this.maxCount = maxCount;
    }

    public double getMinCount() {
        return minCount;
    }

    public void setMinCount(double minCount) {
        this.minCount = minCount;
    }

    public double getSumOfCounts() {
        return sumOfCounts;
    }

    public void setSumOfCounts(double sumOfCounts) {
        this.sumOfCounts = sumOfCounts;
    }

    @JsonProperty
    public List<FacetFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<FacetFilter> filters) {
        this.filters = filters;
    }

    public boolean hasFilter(Object value) {
        return getFilter(value) != null;
    }

    /**
     * Scans the list in order and returns the first filter whose actual or display value equals
     * the argument, or null when nothing matches.
     */
    public FacetFilter getFilter(Object value) {
        for (FacetFilter f : filters) {
            if (f.getValue().getActual().equals(value) || f.getValue().getDisplay().equals(value)) {
                return f;
            }
        }
        return null;
    }

    public Facts getFacts() {
        return facts;
    }

    public void setFacts(Facts facts) {
        this.facts = facts;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    @JsonIgnore
    public void setParameterValue(String name, Object value) {
        parameters.setParameterValue(name, value);
    }

    public void removeParameter(String name) {
        parameters.removeParameter(name);
    }

    /**
     * The first filter sets minCount outright, because the field's starting zero would otherwise
     * win every Math.min. maxCount starts at zero and only grows. Example with counts 5, 2 and 8:
     * after 5 the figures are min 5, max 5, sum 5; after 2 they are min 2, max 5, sum 7; after 8
     * they are min 2, max 8, sum 15.
     */
    public void addFilter(FacetFilter filter) {
        filters.add(filter);
        minCount = filters.size() == 1 ? filter.getCount() : Math.min(filter.getCount(), minCount);
        maxCount = Math.max(filter.getCount(), maxCount);
        sumOfCounts += filter.getCount();
    }

    /**
     * The list removes the first filter that equals the argument. A bound is rescanned only when
     * the removed count equals it, and an empty list resets min to zero. Example with counts 2, 5
     * and 8, removing 2: min is rescanned from 5 to 5, max stays 8, and sum goes from 15 to 13.
     */
    public void removeFilter(FacetFilter filter) {
        filters.remove(filter);
        if (filter.getCount() == minCount) {
            minCount = filters.isEmpty() ? 0 : filters.get(0).getCount();
            for (FacetFilter facetFilter : filters) {
                minCount = Math.min(facetFilter.getCount(), minCount);
            }
        }
        if (filter.getCount() == maxCount) {
            maxCount = 0;
            for (FacetFilter facetFilter : filters) {
                maxCount = Math.max(facetFilter.getCount(), maxCount);
            }
        }
        sumOfCounts -= filter.getCount();
    }

    /**
     * The filter list is new, but it holds the same FacetFilter objects. Parameters and facts are
     * the same instances, so changing them through the clone also changes the original.
     */
    public Facet copy() {
        Facet clone = new Facet();
        clone.setField(this.getField());
        clone.setId(this.getId());
        clone.setDisplayName(this.getDisplayName());
        clone.setMaxCount(this.getMaxCount());
        clone.setMinCount(this.getMinCount());
        clone.setSumOfCounts(this.getSumOfCounts());
        clone.setParameters(this.getParameters());
        clone.setFacts(this.getFacts());
        clone.setFilters(new ArrayList<FacetFilter>(this.getFilters()));
        return clone;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Facet");
        sb.append("{parameters=").append(parameters);
        sb.append(", id='").append(id).append('\'');
        sb.append(", displayName='").append(displayName).append('\'');
        sb.append(", field='").append(field).append('\'');
        sb.append(", maxCount=").append(maxCount);
        sb.append(", minCount=").append(minCount);
        sb.append(", sumOfCounts=").append(sumOfCounts);
        sb.append(", filters=").append(filters);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Facet facet = (Facet) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This keeps
        // equals in line with the doubleToLongBits hashing below.
        if (Double.compare(facet.maxCount, maxCount) != 0) return false;
        if (Double.compare(facet.minCount, minCount) != 0) return false;
        if (Double.compare(facet.sumOfCounts, sumOfCounts) != 0) return false;
        if (parameters != null ? !parameters.equals(facet.parameters) : facet.parameters != null) return false;
        if (id != null ? !id.equals(facet.id) : facet.id != null) return false;
        if (displayName != null ? !displayName.equals(facet.displayName) : facet.displayName != null) return false;
        if (field != null ? !field.equals(facet.field) : facet.field != null) return false;
        if (filters != null ? !filters.equals(facet.filters) : facet.filters != null) return false;
        return facts != null ? facts.equals(facet.facts) : facet.facts == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = parameters != null ? parameters.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
        result = 31 * result + (field != null ? field.hashCode() : 0);
        // Each double is folded into an int by XORing the high and low halves of its bit pattern.
        temp = Double.doubleToLongBits(maxCount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(minCount);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(sumOfCounts);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (filters != null ? filters.hashCode() : 0);
        result = 31 * result + (facts != null ? facts.hashCode() : 0);
        return result;
    }
}
