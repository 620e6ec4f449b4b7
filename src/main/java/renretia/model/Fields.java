/*
 * A selection of field names, typed ALL when the list is empty or starts with "*", and LIST
 * otherwise.
 */
package renretia.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fields {

    public static final String ALL_FIELDS = "*";
    
    public enum Type {
        ALL("all"),
        LIST("list");
        
        private final String value;
        
        private Type(String value) {
            this.value = value;
        }
        
        @Override
        public String toString() {
            return value;
        }    
    }

    private List<String> fields;
    private Type type;

    public Fields() {
        this.fields = new ArrayList<String>();
        this.type = Type.ALL;
    }

    /**
     * Only the first entry decides the type, so ["*", "a"] is ALL while ["a", "*"] is LIST. The
     * list is stored as given.
     */
    public Fields(List<String> fields) {
        this.fields = fields;
        if (fields.isEmpty() || fields.get(0).equals(ALL_FIELDS)) {
            this.type = Type.ALL;
        } else {
            this.type = Type.LIST;
        }
    }

    public Fields(String[] fields) {
        this(Arrays.asList(fields));
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b". An empty string gives [""],
     * which is typed LIST.
     */
    public Fields(String fields) {
        this(fields.split(","));
    }

    /**
     * The separator is a regular expression, as String.split requires, so "." or "|" must be
     * escaped.
     */
    public Fields(String fields, String separator) {
        this(fields.split(separator));
    }

    public boolean hasFields() {
        return !getFields().isEmpty();
    }

    public List<String> getFields() {
        return fields;
    }

    public String[] getFieldsAsArray() {
        return fields.toArray(new String[fields.size()]);
    }

    public Type getType() {
        return type;
    }
}
