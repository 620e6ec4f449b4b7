package renretia.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import renretia.util.ObjectMapperFactory;

/**
 * Named properties in insertion order. JSON writes them as the object's own members, beside any
 * bean properties of a subclass, and toString gives that JSON. Equality compares the properties.
 */
public class DataObject implements Serializable {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public Object get(String name) {
        return properties.get(name);
    }

    public void put(String name, Object value) {
        properties.put(name, value);
    }

    public void putAll(Map<String, Object> values) {
        properties.putAll(values);
    }

    @JsonAnyGetter
    protected Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return properties.equals(((DataObject) o).properties);
    }

    @Override
    public int hashCode() {
        return properties.hashCode();
    }

    @Override
    public String toString() {
        try {
            return ObjectMapperFactory.get().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }
}
