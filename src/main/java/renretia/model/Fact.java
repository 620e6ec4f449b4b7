/*
 * A named, serialisable fact bound to the "fct" element, with null properties left out of JSON.
 * Over Parameter it adds only constructors.
 */
package renretia.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "fct")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Fact<T extends Serializable> extends Parameter<T> {

    public Fact() {
        this("");
    }

    /**
     * The cast to T makes the call pick Parameter's single-value constructor rather than the list
     * one.
     */
    public Fact(String name) {
        super(name, (T) null);
    }

    public Fact(String name, T value) {
        super(name, value);
    }

    public Fact(String name, List<T> values) {
        super(name, values);
    }
}
