/*
 * Extends the base filter with facet data that JAXB maps to XML: a hit count, a weight, a Facts
 * object and a nested list of related facet filters. It also carries a flag saying that more
 * related filters exist than are listed. copy walks this tree recursively, and equals and hashCode
 * add the facet fields on top of the base comparison. The static comparators order facet filters
 * by count.
 */
package renretia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "flt")
@XmlAccessorType(XmlAccessType.FIELD)
public class FacetFilter<T extends Serializable> extends Filter<T> {

    @XmlAttribute
    private long count;

    @XmlAttribute
    private int weight;

    @XmlElement
    private Facts facts = new Facts();

    /**
     * Serialized as the attribute has-more-rel; it is set on its own and never derived from the
     * size of relatedFilters.
     */
    @XmlAttribute(name = "has-more-rel")
    private boolean moreRelatedFilters;

    /**
     * Written as rel elements inside a related wrapper. The list starts empty so addRelatedFilter
     * can append without a null check, though setRelatedFilters may replace it with any list.
     */
    @XmlElementWrapper(name = "related")
    @XmlElement(name = "rel")
    private List<FacetFilter> relatedFilters = new ArrayList<FacetFilter>();

    public FacetFilter() {
        super();
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public List<FacetFilter> getRelatedFilters() {
        return relatedFilters;
    }

    public void setRelatedFilters(List<FacetFilter> relatedFilters) {
        this.relatedFilters = relatedFilters;
    }

    /**
     * Returns this filter so calls can be chained.
     */
    public FacetFilter addRelatedFilter(FacetFilter facetFilter) {
        relatedFilters.add(facetFilter);
        return this;
    }

    /**
     * Checks for null because setRelatedFilters accepts any list, including null.
     */
    public boolean hasRelatedFilters() {
        return relatedFilters != null && relatedFilters.size() > 0;
    }

    public boolean hasMoreRelatedFilters() {
        return moreRelatedFilters;
    }

    public void setMoreRelatedFilters(boolean moreRelatedFilters) {
        this.moreRelatedFilters = moreRelatedFilters;
    }

    public Facts getFacts() {
        return facts;
    }

    public void setFacts(Facts facts) {
        this.facts = facts;
    }

    /**
     * Builds a new facet filter from group, value, exclude, field, hidden and every facet field.
     * It deep-copies the value, the facts and, recursively, each related filter, so changes to the
     * copy's nested lists do not reach this one.
     */
    @Override
    public FacetFilter copy() {
        FacetFilter f = new FacetFilter();
        f.setGroup(group);
        f.setValue(getValue().copy());
        f.setCount(getCount());
        f.setWeight(getWeight());
        f.setExclude(isExclude());
        f.setField(getField());
        f.setHidden(isHidden());
        f.setFacts(getFacts().copy());
        f.setMoreRelatedFilters(hasMoreRelatedFilters());
        for (FacetFilter facetFilter : getRelatedFilters()) {
            f.addRelatedFilter(facetFilter.copy());
        }
        return f;
    }

    /**
     * Defaults to descending, so the highest counts come first.
     */
    public static Comparator<FacetFilter> getCountComparator() {
        return getCountComparator(Order.DESC);
    }

    public static Comparator<FacetFilter> getCountComparator(final Order order) {
        return new Comparator<FacetFilter>() {
            @Override
            public int compare(FacetFilter f1, FacetFilter f2) {
                // Each count is cast to int before subtracting. For counts 5 and 3 the result is
                // 2, and a positive result places f1 after f2 in ascending order.
                int result = (int) f1.getCount() - (int) f2.getCount();
                // Any order other than ASC, including null, negates the result. In the example
                // above, DESC yields -2, so the filter with count 5 sorts first.
                return order == Order.ASC ? result : -result;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // The base class requires the exact same class and compares group, field, value, optional,
        // match, exclude and hidden.
        if (!super.equals(o)) return false;

        FacetFilter filter = (FacetFilter) o;

        if (count != filter.count) {
            return false;
        }
        if (moreRelatedFilters != filter.moreRelatedFilters) {
            return false;
        }
        if (weight != filter.weight) {
            return false;
        }
        if (!facts.equals(filter.facts)) {
            return false;
        }
        if (!relatedFilters.equals(filter.relatedFilters)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the facet fields that equals compares onto the base hash, so equal filters get
        // equal hashes. The long count becomes an int by xoring its high and low halves.
        int result = super.hashCode();
        result = 31 * result + (int) (count ^ (count >>> 32));
        result = 31 * result + weight;
        result = 31 * result + facts.hashCode();
        result = 31 * result + (moreRelatedFilters ? 1 : 0);
        result = 31 * result + relatedFilters.hashCode();
        return result;
    }

}
