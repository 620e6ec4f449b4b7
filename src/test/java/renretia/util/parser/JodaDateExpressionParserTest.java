/*
 * Parses relative date expressions against a fixed UTC noon and checks both the resulting instant
 * and the text the RelativeDate keeps, which is the expression wrapped in braces.
 */
package renretia.util.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.jupiter.api.Test;

class JodaDateExpressionParserTest {

    private static final DateTime BASE = new DateTime(2020, 3, 15, 12, 0, 0, DateTimeZone.UTC);

    private final JodaDateExpressionParser parser = new JodaDateExpressionParser();

    @Test
    void offsetsAreTakenFromTheBaseTime() {
        // The leading minus applies to both units, so -1d2h lands one day and two hours before the
        // base.
        RelativeDate date = parser.parse("-1d2h", BASE);

        assertEquals(BASE.minusDays(1).minusHours(2).getMillis(), date.getTime());
        assertEquals(new RelativeDate(BASE.minusDays(1).minusHours(2).toDate(), "{-1d2h}"), date);
    }

    @Test
    void unitsAreCaseSensitiveAndEmptyGivesNull() {
        // Upper-case M is months and lower-case m is minutes, so 1M1m1y2w3s is one month, one
        // minute, one year, two weeks and three seconds after the base.
        assertEquals(BASE.plusMonths(1).plusMinutes(1).plusYears(1).plusWeeks(2).plusSeconds(3).getMillis(),
                parser.parse("1M1m1y2w3s", BASE).getTime());
        assertNull(parser.parse("", BASE));
    }
}
