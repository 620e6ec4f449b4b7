/*
 * Holds a user's id, domain and display name as XML attributes, and its roles in an
 * insertion-ordered map that RoleList.RoleMapAdapter converts for the "roles" element. Only the id
 * is set by the constructor, so domain and name stay null until their setters run.
 */
package renretia.model.auth;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import renretia.util.jaxb.RoleList;

/**
 * A user with an id, a domain and a display name. Roles are kept by name.
 */
@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User implements Serializable {

    @XmlAttribute
    private String id;

    @XmlAttribute
    private String domain;

    @XmlAttribute
    private String name;

    /**
     * Keyed by role name, so a second role with the same name replaces the first and keeps the
     * first one's position.
     */
    @XmlElement(name = "roles")
    @XmlJavaTypeAdapter(RoleList.RoleMapAdapter.class)
    private Map<String, Role> roles = new LinkedHashMap<>();

    public User(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is the map's live values view, so roles come back in insertion order; it rejects
     * additions, and removing through it removes from the map.
     */
    public Collection<Role> getRoles() {
        return roles.values();
    }
}
