/*
 * A message carrying a named, titled list of values plus a Facts object. In XML it is a group
 * element with name and title attributes, and the values are wrapped in a values element. JSON
 * ignores the field and exposes the list through getValues instead. getValue and setValue treat
 * the list as single-valued, reading or replacing its first element.
 */
package renretia.model.messages;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import renretia.model.Facts;

@XmlRootElement(name = "group")
@XmlAccessorType(XmlAccessType.FIELD)
public class Group<T> extends Message<T> {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String title;

    @XmlElement
    private Facts facts;

    @XmlElementWrapper(name = "values")
    @XmlElement(name = "value")
    @JsonIgnore
    private List<T> values;

    /**
     * Only this no-argument constructor creates a Facts instance; the other constructors leave
     * facts null.
     */
    public Group() {
        this("");
        this.facts = new Facts();
    }

    public Group(String name) {
        // Passes a null array, which the varargs constructor turns into an empty list.
        this(name, null);
    }

    @SafeVarargs
    public Group(String label, T... items) {
        this.setName(label);

        if (items != null) {
            // Copies the items into a mutable list, so later adds do not touch the caller's array.
            this.values = new ArrayList<>(Arrays.asList(items));
        }
        else {
            this.values = new ArrayList<>();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty.
     */
    @XmlTransient
    public T getValue() {
        return this.values.get(0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Replaces all existing values with the single given one.
     */
    public void setValue(T value) {
        this.values.clear();
        this.addValue(value);
    }

    public void addValue(T value) {
        this.values.add(value);
    }

    @JsonProperty
    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }

    public Facts getFacts() {
        return facts;
    }

    public void setFacts(Facts facts) {
        this.facts = facts;
    }
}
