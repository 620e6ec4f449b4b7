package renretia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A name with an ordered list of values. The list constructor keeps the very list it is given, so
 * a Parameter from Parameters.getParameter writes through to that map.
 */
@XmlRootElement(name = "param")
@XmlAccessorType(XmlAccessType.FIELD)
public class Parameter<T> implements Serializable {

    @XmlAttribute
    private String name;

    @XmlElement(name = "val")
    private List<T> values;

    public Parameter() {
        this("");
    }

    public Parameter(String name) {
        this(name, new ArrayList<T>());
    }

    /**
     * A null value is kept as a single null entry.
     */
    public Parameter(String name, T value) {
        this(name, new ArrayList<T>());
        this.values.add(value);
    }

    public Parameter(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public List<T> getValues() {
        return values;
    }

    public void addValue(T value) {
        values.add(value);
    }
}
