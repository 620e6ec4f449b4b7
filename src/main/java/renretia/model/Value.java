/*
 * A generic wrapper pairing an actual value with an optional display string. getDisplay resolves
 * in order: the explicit display, a Range's own display, actual.toString(), then an empty string.
 * Jackson records the actual's concrete type in a "type" property chosen from the listed subtypes,
 * while JAXB writes the actual as act and the resolved display through the getter as dsp. Equality
 * and hashing use the resolved display, so a value with no explicit display equals one whose
 * display matches the actual's string form.
 */
package renretia.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

import renretia.model.values.Path;
import renretia.model.values.Range;
import renretia.model.values.TemporalTermMatch;

@XmlRootElement(name="val")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso({Range.class, TemporalTermMatch.class, Path.class})
public class Value<T> implements Serializable {

    // Not used by equality, hashing or copy.
    @XmlTransient private long id;

    @JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type"
    )
    @JsonSubTypes({
        @JsonSubTypes.Type(Long.class),
        @JsonSubTypes.Type(Date.class),
        @JsonSubTypes.Type(Range.class),
        @JsonSubTypes.Type(TemporalTermMatch.class),
        @JsonSubTypes.Type(Path.class)
    })


    @XmlElement(name="act")
    private T actual;

    @XmlTransient
    private String display;


    // is(Type) maps DATE, RANGE and TEMPORAL; PATH reaches the default branch and yields false
    // even when the actual is a Path.
    public static enum Type {
        DATE,
        RANGE,
        TEMPORAL,
        PATH
    }

    public Value() {
        this(null);
    }

    public Value(T actual) {
        this(actual, null);
    }

    public Value(T actual, String display) {
        this.actual = actual;
        this.display = display;
    }

    public T getActual() {
        return actual;
    }

    public void setActual(T actual) {
        this.actual = actual;
    }

    /**
     * Returns the display value. If no display has been explicitly selected,
     * the actual value as string is returned. If there is no actual value an
     * empty string is returned.
     * @return the display value as a string, or an empty string if no actual value
     */
    @XmlElement(name="dsp")
    public String getDisplay() {
        // A display holding the literal text "null" counts as unset and falls through to the
        // actual.
        if ( hasDisplay() ) {
            return display;
        } else if ( actual != null ) {
            if ( actual instanceof Range ) {
                return ((Range) actual).getDisplay();
            } else {
                return actual.toString();
            }
        } else {
            return "";
        }
    }

    public boolean hasDisplay() {
        return ( display != null && !display.equals("null") );
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    // Delegates to is(Class), so the actual must be non-null for the three mapped types.
    public boolean is(Type type) {
        switch (type) {
            case DATE:
                return is(Date.class);
            case RANGE:
                return is(Range.class);
            case TEMPORAL:
                return is(TemporalTermMatch.class);
            default:
                return false;
        }
    }

    public boolean is(Class cls) {
        // True when cls is the actual's own class or a supertype of it, as with a Date value
        // tested against Date.class. The actual must not be null.
        if ( cls.isAssignableFrom(getActual().getClass()) ) {
            return true;
        }
        return false;
    }

    // Shallow: the actual object is shared, and id is not carried, so it resets to 0.
    public Value<T> copy() {
        return new Value<>(actual, display);
    }

    @Override
    public String toString() {
        return getDisplay();
    }

    // Unlike getDisplay, ignores any explicit display and Range's own display.
    @JsonIgnore
    public String getActualAsString() {
        if (actual == null) return "";
        return actual.toString();
    }



    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Value)) return false;

        Value value = (Value) o;

        if (actual != null ? !actual.equals(value.actual) : value.actual != null) return false;
        // Compares resolved displays, so Value(5) and Value(5, "5") are equal.
        if (getDisplay() != null ? !getDisplay().equals(value.getDisplay()) : value.getDisplay() != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = actual != null ? actual.hashCode() : 0;
        // Uses the resolved display, matching equals, so equal values hash alike.
        result = 31 * result + getDisplay().hashCode();
        return result;
    }
}
