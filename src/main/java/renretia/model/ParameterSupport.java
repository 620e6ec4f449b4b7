package renretia.model;

import java.util.List;
import java.util.Map;

/**
 * Access to named, multi-valued parameters. Each name maps to an ordered list of values, and the
 * typed single-value getters read only the first value. The set methods replace every value stored
 * under a name, while the add methods append to the existing values. getParameterAsKeyValuePairs
 * parses the first value's text into a map, as its own documentation below describes.
 */
public interface ParameterSupport {

    /**
     * Returns one Parameter per name, and each one carries every value stored for that name.
     */
    public List<Parameter> getParameterList();

    /**
     * Returns a parameter with the specified name.
     *
     * @param name The name of the parameter
     * @return Return a Parameter object with the specified name
     */
    public Parameter getParameter(final String name);

    /**
     * Returns a boolean indicating if a parameter exists with the specified name
     *
     * @param name The name of the parameter
     * @return Returns a boolean indicating if a parameter exists with the
     * specified name
     */
    public boolean hasParameter(final String name);

    /**
     * Returns the value of the first parameter with the specified name.
     *
     * @param name The name of the parameter
     * @return The value of the parameter
     */
    public Object getParameterValue(final String name);

    /**
     * Returns the value of the parameter as a String
     *
     * @param name The name of the parameter
     * @return The value as a string
     */
    public String getParameterStringValue(final String name);

    /**
     * Returns the value of the parameter as an integer
     *
     * @param name The name of the parameter
     * @return The value as an integer
     */
    public int getParameterIntegerValue(final String name);

    /**
     * Returns the value of the parameter as a long
     *
     * @param name The name of the parameter
     * @return The value as a long
     */
    public long getParameterLongValue(final String name);

    /**
     * Returns the value of the parameter as a float
     *
     * @param name The name of the parameter
     * @return The value as a float
     */
    public float getParameterFloatValue(final String name);

    /**
     * Returns the value of the parameter as a double
     *
     * @param name The name of the parameter
     * @return The value as a double
     */
    public double getParameterDoubleValue(final String name);
    
    /**
     * Returns the value of the parameter as a boolean
     *
     * @param name The name of the parameter
     * @return The value as a boolean
     */
    public boolean getParameterBooleanValue(final String name);
    
    /**
     * Sets a parameter
     *
     * @param parameter The parameter object
     */
    public void setParameter(final Parameter parameter);

    /**
     * Sets a parameter value
     *
     * @param name The parameter name
     * @param value The parameter value
     */
    public void setParameterValue(final String name, final Object value);

    /**
     * Adds a parameter
     *
     * @param parameter The parameter object
     */
    public void addParameter(final Parameter parameter);

    /**
     * Adds a parameter value
     *
     * @param name The parameter name
     * @param value The parameter value
     */
    public void addParameterValue(final String name, final Object value);

    /**
     * Returns a map of key-value pair from parameter with the specified name.
     *
     * Split the first parameter value with pairSeparator parameter, eg. the parameter value is
     * "ep.foo1.count=2,foo1.connectionTimeout=10,foo1.requestTimeout=10,", we get the mappings list
     * "ep.foo1.count=2", "foo1.connectionTimeout=10", "foo1.requestTimeout=10" after splitting the
     * parameter value with the pairSeparator ",".
     *
     * After we get above mapping list, then for each item in the mapping list, split the item with keyValueSeparator,
     * and pick the first value is the map key, the second is this map value, just like above value,
     * we get below map entry:
     *      ep.foo1.count = 2
     *      foo1.connectionTimeout = 10
     *      foo1.requestTimeout = 10
     */
    Map<String, String> getParameterAsKeyValuePairs(String name, String pairSeparator, String keyValueSeparator);

    /**
     * Removes the parameter with the specified name
     *
     * @param name The name of the parameter to remove
     */
    public void removeParameter(final String name);

}
