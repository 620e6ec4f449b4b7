/*
 * Tests how AbstractFormatter turns values into display text. A range shows both bounds, a single
 * number, or a label with one bound, and excluded integer bounds are stepped inward. A single
 * value gets a display only when formatting changes its text. A count is scaled to a frequency
 * from 1 to 10. UtcFormatter fills in the date and number formatting so the expected text is
 * fixed.
 */
package renretia.util.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

import renretia.model.Value;
import renretia.model.values.Range;
import renretia.util.NumberUtils;

class AbstractFormatterTest {

    /**
     * Plays a caller's part: dates in UTC with the given pattern, numbers through NumberUtils.
     */
    static class UtcFormatter extends AbstractFormatter {
        @Override
        public String formatDate(Date date, String format) {
            // A fixed UK locale and UTC keep the output the same on every machine.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.UK);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormat.format(date);
        }

        @Override
        public String formatNumber(Number number, String format) {
            return NumberUtils.format(number, format, Locale.UK);
        }

        @Override
        public String toRoundedString(long value) {
            return NumberUtils.toRoundedString(value);
        }

        @Override
        public String limitLength(String str, int length) {
            // Returns the string unchanged.
            return str;
        }

        @Override
        public String formatAsCssName(String name) {
            return name;
        }
    }

    private final UtcFormatter formatter = new UtcFormatter();

    /**
     * Wraps an Integer range with its excluded flags into a Value.
     */
    private static Value<Range<Integer>> range(Integer from, Integer to, boolean fromExcluded, boolean toExcluded) {
        Range<Integer> range = new Range<>(from, to);
        range.setFromExcluded(fromExcluded);
        range.setToExcluded(toExcluded);
        return new Value<>(range);
    }

    @Test
    void rangesShowBothBoundsOrALabelAndOneBound() {
        assertEquals("5 - 10", formatter.format(range(5, 10, false, false), "0").getDisplay());
        // Excluded bounds step inward, so 5 to 10 with both ends excluded shows "6 - 9". Equal
        // bounds show one number.
        assertEquals("6 - 9", formatter.format(range(5, 10, true, true), "0").getDisplay());
        assertEquals("7", formatter.format(range(7, 7, false, false), "0").getDisplay());
        // An open lower bound shows the upper bound after "&le;". With the upper bound excluded,
        // it shows "< 9", stepped down from 10. An open upper bound shows "&ge;".
        assertEquals("&le; 10", formatter.format(range(null, 10, false, false), "0").getDisplay());
        assertEquals("< 9", formatter.format(range(null, 10, false, true), "0").getDisplay());
        assertEquals("&ge; 5", formatter.format(range(5, null, false, false), "0").getDisplay());
        // Passing label strings replaces the default label, and the excluded lower bound 5 still
        // shows as 6.
        assertEquals("after 6", formatter.format(range(5, null, true, false), "0", "", "", "after", "").getDisplay());
    }

    @Test
    void singleValuesGetADisplayOnlyWhenFormattingChangesThem() {
        Value<Date> date = new Value<>(new Date(0));
        // Date(0) is the epoch, which UTC formats as 1970-01-01.
        assertEquals("1970-01-01", formatter.format(date, "yyyy-MM-dd").getDisplay());

        assertEquals("2.50", formatter.format(new Value<>(2.5), "0.00").getDisplay());
        // A value that already has a display keeps it. Text that a number pattern cannot format
        // keeps its own text.
        assertEquals("two and a half", formatter.format(new Value<>(2.5, "two and a half"), "0.0").getDisplay());
        assertEquals("text", formatter.format(new Value<>("text"), "0").getDisplay());
    }

    @Test
    void tenBasedFrequencyRunsFromOneToTen() {
        // A count of 0 out of 10 gives 1, a count of 3 gives 4, and the maximum 10 gives 10.
        assertEquals(1, formatter.toTenBasedFrequency(0, 10));
        assertEquals(4, formatter.toTenBasedFrequency(3, 10));
        assertEquals(10, formatter.toTenBasedFrequency(10, 10));
    }
}
