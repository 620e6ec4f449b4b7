/*
 * Answers whether a field name holds dates or numbers, using comma-separated lists from the
 * dateFields and numericFields parameters. Each list is parsed once on first use and cached, so
 * later parameter changes are not seen.
 */
package renretia.platform;

import com.google.common.eventbus.EventBus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AbstractFieldTypePlatform extends AbstractPlatform {

    public static final String DATE_FIELDS = "dateFields";
    public static final String NUMERIC_FIELDS = "numericFields";

    private List<String> dateFields;
    private List<String> numericFields;

    public AbstractFieldTypePlatform(EventBus eventBus) {
        super(eventBus);
    }

    public boolean isDateField(String fieldName) {
        if (dateFields == null) {
            if (hasParameter(DATE_FIELDS)) {
                // The split does not trim, so "a, b" yields "a" and " b", and " b" will not match
                // "b".
                dateFields = Arrays.asList(getParameterStringValue(DATE_FIELDS).split(","));
            } else {
                dateFields = Collections.EMPTY_LIST;
            }
        }

        // "date" counts as a date field even when the parameter omits it.
        return dateFields.contains(fieldName) || isPlatformDefaultDate(fieldName);
    }

    public boolean isNumericField(String fieldName) {
        if (numericFields == null) {
            if (hasParameter(NUMERIC_FIELDS)) {
                numericFields = Arrays.asList(getParameterStringValue(NUMERIC_FIELDS).split(","));
            } else {
                numericFields = Collections.EMPTY_LIST;
            }
        }

        return numericFields.contains(fieldName);
    }

    // Is it a date field that the platform automatically creates and is not specified in the dateFields Parameter?
    public boolean isPlatformDefaultDate(String fieldName) {

        if (fieldName.equals("date"))
            return true;
        return false;
    }
}
