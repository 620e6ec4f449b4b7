/*
 * Holds a generic lower and upper bound, either of which may be null to leave that side open, plus
 * flags marking each bound as excluded. Bound-setting methods return the same instance for
 * chaining, and the empty checks, display and type helpers are hidden from JSON.
 */
package renretia.model.values;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import renretia.model.Value;
import renretia.util.FilterUtils;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
@JsonTypeName( "range" )
public class Range<T> implements Serializable {

    private T from;
    private T to;
    private boolean fromExcluded;
    private boolean toExcluded;

    public Range() {
    }

    public Range(T from, T to) {
        this.from = from;
        this.to = to;
    }

    public T getFrom() {
        return from;
    }

    public Range setFrom(T from) {
        this.from = from;
        return this;
    }

    /**
     * Sets the bound and its exclusion flag together; the one-argument overload leaves the flag
     * unchanged.
     */
    public Range setFrom(T from, boolean excluded) {
        this.from = from;
        this.fromExcluded = excluded;
        return this;
    }

    public T getTo() {
        return to;
    }

    public Range setTo(T to) {
        this.to = to;
        return this;
    }

    public Range setTo(T to, boolean excluded) {
        this.to = to;
        this.toExcluded = excluded;
        return this;
    }

    /**
     * Unwraps a Value whose actual object is a Range; any other object makes the cast throw
     * ClassCastException.
     */
    public static Range from(Value v) {
        return (Range) v.getActual();
    }

    public boolean isFromExcluded() {
        return fromExcluded;
    }

    public void setFromExcluded(boolean fromExcluded) {
        this.fromExcluded = fromExcluded;
    }

    public boolean isToExcluded() {
        return toExcluded;
    }

    public void setToExcluded(boolean toExcluded) {
        this.toExcluded = toExcluded;
    }

    @JsonIgnore
    public boolean isFromEmpty() {
        return from == null;
    }

    @JsonIgnore
    public boolean isToEmpty() {
        return to == null;
    }

    @Deprecated
    @JsonIgnore
    public String getDisplay() {

        // A null bound shows as empty, so from 1 with no upper bound gives "1 - ".
        return (from == null ? "" : FilterUtils.valueToString(from, false))+" - "+ (to == null ? "" : FilterUtils.valueToString(to, false));
    }

    /**
     * Takes the class of the lower bound when set, otherwise of the upper bound.
     */
    @JsonIgnore
    public Class getType() {
        if (!isFromEmpty()) {
            return this.getFrom().getClass();
        } else {
            return this.getTo().getClass();
        }
    }

    @Override
    public String toString() {

        // Bounds 1 and 5 give "1,5"; an open lower bound gives ",5".
        return (from == null ? "" : FilterUtils.valueToString(from, false))+","+ (to == null ? "" : FilterUtils.valueToString(to, false));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact runtime class, so a subclass instance never equals a plain Range.
        if (o == null || getClass() != o.getClass()) return false;

        Range range = (Range) o;

        // Exclusion flags count, so [1,5] and [1,5) differ despite equal bounds.
        if (fromExcluded != range.fromExcluded) return false;
        if (toExcluded != range.toExcluded) return false;
        if (from != null ? !from.equals(range.from) : range.from != null) return false;
        if (to != null ? !to.equals(range.to) : range.to != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares.
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (fromExcluded ? 1 : 0);
        result = 31 * result + (toExcluded ? 1 : 0);
        return result;
    }
}
