/*
 * Converts between the text form key[value] and KeyValuePair objects, so that a pair survives a
 * round trip through a single string.
 */
package renretia.util.query;

import renretia.util.KeyValuePair;

public class ParameterUtils {

    public static KeyValuePair parseKeyValue(String tuple) {
        if (tuple != null && !tuple.isEmpty()) {
            // Worked example: "color[red]" gives separator 5, key "color" and value "red". The
            // value runs up to but not including the last character, whatever that character is.
            int separator = tuple.indexOf("[");
            // A '[' at position 0, or no '[' at all (-1), returns null rather than a pair with an
            // empty key.
            if (separator > 0) {
                return new KeyValuePair<>(
                        tuple.substring(0, separator),
                        tuple.substring(separator + 1, tuple.length() - 1));
            }
        }
        return null;
    }

    public static String keyValueToString(String key, Object value) {
        StringBuilder buf = new StringBuilder();
        buf.append(key).append("[").append(value.toString()).append("]");
        return buf.toString();
    }

    public static String keyValueToString(KeyValuePair kv) {
        if(kv!=null) {
            // The key is converted with toString, so a non-String key is written in its text form.
            return keyValueToString(kv.getKey().toString(), kv.getValue());
        } else {
            return null;
        }
    }

}
