/*
 * Stores named parameters as an insertion-ordered map from each name to a list of values, so one
 * name can hold several values while the scalar getters read only the first. JAXB sees the map
 * only through getParameterList and setParameterList, which turn entries into Parameter objects
 * and back. The typed getters all go through getParameterValue and return the stored object when
 * it already has the target type, otherwise parsing its toString. Set methods replace a name's
 * list, while add methods append to an existing list or fall back to set.
 */
package renretia.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "params")
@XmlAccessorType(XmlAccessType.NONE)
public class Parameters extends LinkedHashMap<String, List<Object>> implements Serializable, ParameterSupport {

    public static final String PARAMETER_MAPPING_SEPARATOR = ",";
    public static final String PARAMETER_MAPPING_KEY_VALUE_PAIR_SEPARATOR = "=";
    
    @Override
    @XmlElement(name = "param")
    public List<Parameter> getParameterList() {
        // Each call builds a new list, so adding or removing entries in the returned list does not
        // change this map.
        List<Parameter> params = Collections.synchronizedList(new ArrayList<Parameter>(this.values().size()));
        for (String key : this.keySet()) {
            params.add(new Parameter(key, this.get(key)));
        }
        return params;
    }

    public void setParameterList(List<Parameter> params) {
        // Clearing first makes this a full replacement: names missing from params are dropped, and
        // a later duplicate name overwrites an earlier one.
        this.clear();
        for (Parameter param : params) {
            this.put(param.getName(), param.getValues());
        }
    }

    @Override
    public Parameter getParameter(final String name) {
        return hasParameter(name) ? new Parameter(name, this.get(name)) : null;
    }

    @Override
    public boolean hasParameter(final String name) {
        return containsKey(name);
    }

    @Override
    public Object getParameterValue(final String name) {
        // A name that is present with an empty list gives null, just like a name that is absent.
        if (hasParameter(name) && get(name).size() > 0) {
            return get(name).get(0);
        }
        return null;
    }

    @Override
    public String getParameterStringValue(final String name) {
        // Missing or empty parameters give "" rather than null.
        if (getParameterValue(name) != null) {
            return getParameterValue(name).toString();
        }
        return "";
    }

    @Override
    public int getParameterIntegerValue(final String name) {
        Object value = getParameterValue(name);
        // For a missing or empty parameter, value is null, so value.toString() throws
        // NullPointerException, and text that is not a number throws NumberFormatException; the
        // long, float and double getters behave the same way.
        return value instanceof Integer ? (Integer) value : Integer.parseInt(value.toString());
    }

    @Override
    public long getParameterLongValue(final String name) {
        Object value = getParameterValue(name);
        return value instanceof Long ? (Long) value : Long.parseLong(value.toString());
    }

    @Override
    public float getParameterFloatValue(final String name) {
        Object value = getParameterValue(name);
        return value instanceof Float ? (Float) value : Float.parseFloat(value.toString());
    }

    @Override
    public double getParameterDoubleValue(final String name) {
        Object value = getParameterValue(name);
        return value instanceof Double ? (Double) value : Double.parseDouble(value.toString());
    }
    
    @Override
    public boolean getParameterBooleanValue(final String name) {
        Object value = getParameterValue(name);
        // Unlike the numeric getters, null gives false here, and Boolean.parseBoolean returns true
        // only for "true" in any letter case.
        if(value instanceof Boolean){
            return (Boolean)value;
        }else if (value != null){
            return Boolean.parseBoolean(value.toString());
        }else {
            return false;
        }
    }

    /**
     * By default split the parameter value with "," and "=" to build the map
     * <p/>
     * For example, the parameter value
     * hl.boundaryScanner=type,hl.fragmenter=gap
     * <p/>
     * In the return map, the keys are "hl.boundaryScanner" and "hl.fragmenter"
     */
    public Map<String, String> getParameterAsKeyValuePairs(String name) {
        return getParameterAsKeyValuePairs(name, PARAMETER_MAPPING_SEPARATOR, PARAMETER_MAPPING_KEY_VALUE_PAIR_SEPARATOR);
    }

    @Override
    public Map<String, String> getParameterAsKeyValuePairs(String name, String pairSeparator, String keyValueSeparator) {
        final Map<String, String> map = new HashMap<String, String>();
        if (this.hasParameter(name)) {
            // String.split takes a regular expression, so separators such as "." or "|" match as
            // regex characters. Trailing empty pieces are dropped, so "a=1,b=2," yields two
            // pieces.
            final String[] mappingsArray = getParameterStringValue(name).split(pairSeparator);
            for (String m : mappingsArray) {
                // do not split on separators inside square brackets
                String[] mapping = m.split(keyValueSeparator + "(?![^\\[]*?\\])");
                // The lookahead skips a separator that is followed by "]" with no "[" before it,
                // so "a=[x=y]" gives "a" and "[x=y]". Pieces with three or more parts are skipped.
                // "a=" gives just "a", because the trailing empty part is dropped, so it maps "a"
                // to "a".
                if (mapping.length == 2) {
                    map.put(mapping[0], mapping[1]);
                }else if(mapping.length == 1) {
                    map.put(mapping[0], mapping[0]);
                }
            }
        }
        return map;
    }


    @Override
    public void setParameter(final Parameter parameter) {
        // put replaces any list already stored under this name.
        put(parameter.getName(), parameter.getValues());
    }

    @Override
    public void setParameterValue(final String name, final Object value) {
        setParameter(new Parameter(name, value));
    }

    @Override
    public void addParameter(final Parameter parameter) {
        // This appends to the stored list in place, so that list must be modifiable; a new name is
        // stored as setParameter would store it.
        if (hasParameter(parameter.getName())) {
            get(parameter.getName()).addAll(parameter.getValues());
        } else {
            setParameter(parameter);
        }
    }

    @Override
    public void addParameterValue(final String name, final Object value) {
        addParameter(new Parameter(name, value));
    }

    @Override
    public void removeParameter(String name) {
        // Removing a name that is not present does nothing.
        remove(name);
    }

}
