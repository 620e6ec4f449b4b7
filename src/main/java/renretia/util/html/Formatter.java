/*
 * Declares operations that turn values, dates, numbers and ranges into display text, plus helpers
 * for string length, rounding, CSS names and ten-step frequencies. The constants name the format
 * keywords and give the defaults. AbstractFormatter falls back to the four label defaults when a
 * label is null or empty. The two inclusive labels are HTML entities, so they render as symbols
 * only in HTML output.
 */
package renretia.util.html;

import java.util.Date;

import renretia.model.Value;

public interface Formatter {

    public static final String CURRENCY_FORMAT = "currency";
    public static final String DECIMAL_FORMAT = "decimal";
    public static final String INTEGER_FORMAT = "integer";
    public static final String PERCENTAGE_FORMAT = "percentage";
    public static final String RELATIVE_FORMAT = "relative";

    public static final String DEFAULT_NUMBER_FORMAT = "0";
    public static final String DEFAULT_DATE_FORMAT = "EEEE, MMMM d yyyy HH:mm:ss";
    public static final String DEFAULT_BEFORE_LABEL = "<";
    public static final String DEFAULT_AFTER_LABEL = ">";
    public static final String DEFAULT_ON_OR_BEFORE_LABEL = "&le;";
    public static final String DEFAULT_ON_OR_AFTER_LABEL = "&ge;";

    public Value format(Value value, String format);

    public Value format(Value value, String format, String beforeLabel, String onOrBeforeLabel, String afterLabel, String onOrAfterLabel);

    public String format(Object object, String format);

    public String formatDate(Date date, String format);

    public String formatNumber(Number number, String format);

    public String toRoundedString(long value);

    public String limitLength(String str, int length);

    public String formatAsCssName(String name);

    public int toTenBasedFrequency(double part, double max);
}
