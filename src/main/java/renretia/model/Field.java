/*
 * Holds a named, ordered list of Value objects and maps to an fld element for JAXB; Jackson leaves
 * out null properties. The constructors and setValue all go through addValue, which drops nulls,
 * so the list starts empty rather than holding null entries. getValue treats the first entry as
 * the primary value, and hasValue, toString, equals and hashCode all read the same list.
 */
package renretia.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "fld")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonSerialize(include= JsonSerialize.Inclusion.NON_NULL)
public class Field<T extends Serializable> implements Serializable {

    /**
     * Marked XmlTransient, so it is not written to XML, and clone does not carry it over.
     */
    @XmlTransient
    private long id;

    @XmlAttribute
    private String name;

    @XmlElement(name = "val")
    private List<Value<T>> values;

    public Field() {
        this("");
    }

    public Field(String name) {
        // The null cast selects the Value varargs constructor, which receives a one-element array
        // holding null. addValue skips that null, so the field ends up with an empty list.
        this(name, (Value<T>) null);
    }

    public Field(String name, T... values) {
        this.name = name;
        this.values = new ArrayList<Value<T>>();
        if (values != null && values.length > 0) {
            for (T val : values) {
                addValue(new Value<T>(val));
            }
        }
    }

    public Field(String name, Value<T>... values) {
        this.name = name;
        this.values = new ArrayList<Value<T>>();
        if (values != null && values.length > 0) {
           for (Value<T> val : values) {
                addValue(val);
            }
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null when there are no values rather than throwing.
     */
    public Value<T> getValue() {
        if (values.size() > 0) {
            return values.get(0);
        }
        return null;
    }

    public List<Value<T>> getValues() {
        return values;
    }

    /**
     * Wraps a raw object in a Value, passing its toString as the second argument (null for a null
     * object). It then replaces every existing value with that one.
     */
    public void setValue(Object value) {
        setValue(new Value<T>((T) value, value != null ? value.toString() : null));
    }

    /**
     * Clears the list first, so passing null leaves the field with no values.
     */
    @JsonSetter
    public void setValue(Value<T> value) {
        values.clear();
        addValue(value);
    }

    public void setValues(List<Value<T>> values) {
        this.values = values;
    }

    public void addValue(Value<T> value) {
        if (value != null) {
            values.add(value);
        }
    }

    @JsonIgnore
    public boolean isMultiValued() {
        return values != null && values.size() > 1;
    }

    /**
     * A value counts only if its actual-as-string is non-blank after trimming, so a field whose
     * only value is " " reports false.
     */
    public boolean hasValue() {
        if (values != null && values.size() > 0) {
            for (Value<T> val : values) {
                if (val != null && val.getActualAsString().trim().length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The static type Serializable matches only the element varargs constructor, so the value is
     * wrapped in a new Value.
     */
    public static Field create(String name, Serializable value) {
        return new Field(name, value);
    }

    @Override
    public String toString() {
        // With exactly one value this returns that value's display. Otherwise the displays are
        // joined with ", ", so values displayed as a and b give "a, b", and an empty list gives an
        // empty string.
        if (values.size() == 1) {
            return getValue().getDisplay();
        } else {
            StringBuilder buf = new StringBuilder();
            for (Value v : values) {
                if (buf.length() > 0) {
                    buf.append(", ");
                }
                buf.append(v.getDisplay());
            }
            return buf.toString();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        // Uses instanceof, so an instance of a subclass can equal a Field when name and values
        // match.
        if (!(o instanceof Field)) {
            return false;
        }

        Field field = (Field) o;

        if (name != null ? !name.equals(field.name) : field.name != null) {
            return false;
        }
        if (values != null ? !values.equals(field.values) : field.values != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (values != null ? values.hashCode() : 0);
        return result;
    }

    @Override
    public Field clone() {
        Field clone = new Field(getName());
        if(values != null) {
            clone.setValues(new ArrayList<Value<T>>(values));
        }
        return clone;
    }
}
