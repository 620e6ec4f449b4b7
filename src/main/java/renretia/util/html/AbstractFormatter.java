/*
 * Turns values into display text, leaving the actual date and number formatting to subclasses. For
 * a range, each present bound is formatted separately. An excluded bound is first moved one step
 * inward, so the text shows a value inside the range. The two parts are then joined, or one is
 * prefixed with a comparison label. The six-argument format stores those labels in fields before
 * running the two-argument one, so they stay in effect for later calls on the same instance.
 */
package renretia.util.html;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Value;
import renretia.model.values.Range;

public abstract class AbstractFormatter implements Formatter {

    private static final Logger logger = LoggerFactory.getLogger(AbstractFormatter.class);

    public static final String FROM_TO_SEPARATOR = " - ";

    /**
     * Range labels; a null or empty label falls back to the Formatter default.
     */
    private String beforeLabel;
    private String onOrBeforeLabel;
    private String afterLabel;
    private String onOrAfterLabel;

    @Override
    public int toTenBasedFrequency(double part, double max) {
        // Scales part/max to 0..10 and adds 0.5 before rounding, which pushes results up. A part
        // of 0 gives round(0.5)=1, and 0.42 of max gives round(4.7)=5. Anything at or above 0.95
        // of max is capped at 10.
        int freq = (int)Math.round(((part / max) * 10) + 0.5);
        if (freq > 10) {
            return 10;
        } else {
            return freq;
        }
    }

    @Override
    public Value format(Value value, String format, String beforeLabel, String onOrBeforeLabel, String afterLabel, String onOrAfterLabel) {
        this.beforeLabel = beforeLabel;
        this.onOrBeforeLabel = onOrBeforeLabel;
        this.afterLabel = afterLabel;
        this.onOrAfterLabel = onOrAfterLabel;
        return format(value, format);
    }

    @Override
    public Value format(Value value, String format) {
        if (value.getActual() instanceof Range) {
            Range range = (Range)value.getActual();
            String fromFormatted = "";
            if (!range.isFromEmpty()) {
                Object valueToFormat = range.getFrom();
                // An excluded lower bound is shifted up before formatting: an integer range
                // excluding 5 shows from 6.
                if (range.isFromExcluded()) {
                    valueToFormat = formatExcludedValue(valueToFormat, true);
                }
                fromFormatted = format(valueToFormat, format);
            }
            String toFormatted = "";
            if (!range.isToEmpty()) {
                Object valueToFormat = range.getTo();
                if (range.isToExcluded()) {
                    valueToFormat = formatExcludedValue(valueToFormat, false);
                }
                toFormatted = format(valueToFormat, format);
            }
            logger.trace("From date formatted: {}", fromFormatted);
            logger.trace("To date formatted: {}", toFormatted);
            String formattedDisplay = formatDisplayValue(range, fromFormatted, toFormatted);

            // The comparison uses the untrimmed text, but the stored display is trimmed. When both
            // bounds are empty, "&le; " is stored as "&le;".
            if(!formattedDisplay.equals(value.getDisplay())){
                value.setDisplay(formattedDisplay.trim());
            }


        } else {
            String formatted = format(value.getActual(), format);
            // Display is set only when formatting changed the text, so an unformatted value keeps
            // its existing display.
            if (!formatted.equals(value.getActualAsString())) {
                value.setDisplay(formatted);
            }
        }

        return value;
    }


    /**
     * Moves a bound one step inward: up for a lower bound, down for an upper one. Dates move one
     * millisecond, Doubles 0.0001 and Integers 1. Any other type is returned unchanged after a
     * warning. An excluded upper bound of 10.0 becomes 9.9999.
     */
    private Object formatExcludedValue(Object valueToFormat, boolean beginning) {
        int positiveOrNegative = 1;
        if (!beginning) {
            positiveOrNegative = -1;
        }
        if (valueToFormat instanceof Date) {
            Date valueAsDate = (Date) valueToFormat;
            Calendar valueAsCalendar = Calendar.getInstance();
            valueAsCalendar.setTime(valueAsDate);

            // Remove the daylight saving offset when the date falls in daylight saving time
            if(valueAsCalendar.getTimeZone().inDaylightTime(valueAsDate)) {
                valueAsCalendar.add(Calendar.MILLISECOND, valueAsCalendar.getTimeZone().getDSTSavings() * -1);
            }
            valueToFormat = new Date(valueAsCalendar.getTime().getTime() + positiveOrNegative);

        } else if (valueToFormat instanceof Double) {
            valueToFormat = (Double) valueToFormat + .0001 * positiveOrNegative;

        } else if (valueToFormat instanceof Integer) {
            valueToFormat = (Integer) valueToFormat + positiveOrNegative;

        } else {
            logger.warn("Value type not supported by abstract formatter");
        }
        return valueToFormat;
    }


    @Override
    public String format(Object object, String format) {
        // object must not be null; with no format, or for types other than Date and Number,
        // toString is used.
        if (format != null && object instanceof Date) {
            return formatDate((Date) object, format);
        } else if (format != null && object instanceof Number) {
            return formatNumber((Number) object, format);
        } else {
            return object.toString();
        }
    }

    private String formatDisplayValue(Range range, String fromFormatted, String toFormatted) {
        // An empty from means an open lower end. With the default labels, to 10 inclusive shows
        // "&le; 10" and to 10 excluded shows "< 10".
        if (fromFormatted.isEmpty()) {
            String prefix;
            if (range.isToExcluded()) {
                prefix = beforeLabel != null && !beforeLabel.isEmpty() ? beforeLabel : Formatter.DEFAULT_BEFORE_LABEL;
            } else {
                prefix = onOrBeforeLabel != null && !onOrBeforeLabel.isEmpty() ? onOrBeforeLabel : Formatter.DEFAULT_ON_OR_BEFORE_LABEL;
            }
            return prefix + " " + toFormatted;
        } else if (toFormatted.isEmpty()) {
            String prefix;
            if (range.isFromExcluded()) {
                prefix = afterLabel != null && !afterLabel.isEmpty() ? afterLabel : Formatter.DEFAULT_AFTER_LABEL;
            } else {
                prefix = onOrAfterLabel != null && !onOrAfterLabel.isEmpty() ? onOrAfterLabel : Formatter.DEFAULT_ON_OR_AFTER_LABEL;
            }
            return prefix + " " + fromFormatted;
        } else {
            // Equal bounds collapse to one value, so 5 to 5 shows as "5"; otherwise the result is
            // "from - to".
            return fromFormatted.equals(toFormatted) ? fromFormatted : fromFormatted + FROM_TO_SEPARATOR + toFormatted;
        }
    }

}
