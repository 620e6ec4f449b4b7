/*
 * An ordered multimap from a fact name to its list of values, where names keep their insertion
 * order. JAXB sees only the list of Fact elements produced by getList and consumed by setList, not
 * the map entries themselves.
 */
package renretia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "facts")
@XmlAccessorType(XmlAccessType.NONE)
public class Facts extends LinkedHashMap<String, List<Object>> implements Serializable {

    /**
     * Builds a new Fact for each key on every call, so adding or removing entries in the returned
     * list does not change the map.
     */
    @XmlElement(name = "fct")
    public List<Fact> getList() {
        List<Fact> facts = Collections.synchronizedList(new ArrayList<Fact>(values().size()));
        for (String key : this.keySet()) {
            facts.add(new Fact(key, this.get(key)));
        }
        return facts;
    }

    /**
     * Replaces the whole content. If two facts share a name, the later one overwrites the earlier.
     */
    public void setList(List<Fact> facts) {
        clear();
        for (Fact fact : facts) {
            put(fact.getName(), fact.getValues());
        }
    }

    /**
     * Returns the first value as requested by the field name. If the key exists, the first object
     * is returned if there are many values.
     *
     * @param name the key to check the facts for
     * @return the first object value
     */
    public Object getFirst(String name) {
        if (hasValue(name) && get(name).size() > 0) {
            return get(name).get(0);
        }
        return null;
    }

    public boolean hasValue(String name) {
        return containsKey(name);
    }

    public void setValue(String name, Object value) {
        List<Object> values = new ArrayList<Object>();
        values.add(value);
        put(name, values);
    }

    /**
     * For a known name it appends to that name's existing list. Otherwise it starts a new
     * one-element list through setValue.
     */
    public void addValue(String name, Object value) {
        if (hasValue(name)) {
            get(name).add(value);
        } else {
            setValue(name, value);
        }
    }

    /**
     * Each value list is copied, so adding to the copy leaves the original untouched. The value
     * objects themselves are shared, and a null list stays null.
     */
    public Facts copy() {
        Facts facts = new Facts();
        for (Map.Entry<String, List<Object>> entry : this.entrySet()) {
            facts.put(entry.getKey(), entry.getValue() != null ? new ArrayList<Object>(entry.getValue()) : null);
        }
        return facts;
    }
}
