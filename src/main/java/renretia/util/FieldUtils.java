package renretia.util;

import renretia.model.Field;
import renretia.model.Value;

public class FieldUtils {

    /**
     * Convenience method to check if the value of a field, which is not marked as multi-valued,
     * contains multiple syntactical values (seperated by a comma, pipe or semicolon) and converts
     * it to a multi-valued field.
     *
     * @param field The field whose value should be exploded by the separator
     *
     * @param separator Text used to separate values of a field into multiple values
     *
     * @return A multi-valued field whose values have been separated by the separator
     */
    public static Field fromField(Field field, String separator) {

        // A null field gives null, and a multi-valued field is returned as is rather than copied.
        if (field != null) {

            if (field.isMultiValued()) {

                return field;

            } else {

                Field mvf = new Field(field.getName());

                if (field.getValue() != null) {
                    // The separator is a regular expression for String.split, so "|" must be
                    // passed escaped. A non-string value, or a null separator, is copied as a
                    // single value.
                    if (field.getValue().getActual() instanceof String && separator != null) {

                        // Split the actual and display values with the separator
                        String[] actualValues = field.getValue().getActualAsString().split(separator);
                        // The display value must split into at least as many parts as the actual
                        // value, because parts are paired by index.
                        String[] displayValues = field.getValue().getDisplay().split(separator);

                        // split drops trailing empty parts. Empty parts elsewhere are skipped
                        // below, and repeats are detected by Value equality.
                        for (int i = 0; i < actualValues.length; i++) {

                            // Remove any leading or trailing spaces
                            String actualValue = actualValues[i].trim();
                            String displayValue = displayValues[i].trim();

                            // Create a Value and add it to the multi-valued field
                            Value v = new Value<String>(actualValue, displayValue);

                            // Ensure that the values don't already exist or aren't empty strings if they don't exist
                            if (actualValue.length() > 0 && !mvf.getValues().contains(v)) {
                                mvf.addValue(v);
                            }
                        }
                    } else {
                        mvf.addValue(field.getValue());
                    }

                }

                return mvf;
            }
        }

        return null;
    }

}
