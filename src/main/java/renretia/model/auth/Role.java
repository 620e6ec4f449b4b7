/*
 * Wraps a role name in a Value, so JAXB writes it as the "name" element under a "role" root. The
 * no-argument constructor, which JAXB needs, gives a role with an empty name.
 */
package renretia.model.auth;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import renretia.model.Value;

/**
 * A named role held by a user.
 */
@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class Role implements Serializable {

    @XmlElement(name = "name")
    private Value<String> name;

    public Role() {
        this("");
    }

    public Role(String name) {
        this.name = new Value<>(name);
    }

    public Value<String> getName() {
        return name;
    }
}
