/*
 * Tests NumberUtils rounding and pattern formatting, DateUtils relative and patterned dates, and
 * JavaEncoder URL encoding and decoding.
 */
package renretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class TextFormattingTest {

    @Test
    void numbersAreRoundedAndFormatted() {
        // Values below 1000 stay as they are. Larger values keep two significant digits with a K
        // or M suffix: 4321 gives 4.3K, 12345 gives 12K, 123456789 gives 120M. The decimal mark
        // follows the default locale, so replace(',', '.') makes the check locale-free.
        assertEquals("999", NumberUtils.toRoundedString(999));
        assertEquals("4.3K", NumberUtils.toRoundedString(4321).replace(',', '.'));
        assertEquals("12K", NumberUtils.toRoundedString(12345));
        assertEquals("8.8M", NumberUtils.toRoundedString(8765432).replace(',', '.'));
        assertEquals("120M", NumberUtils.toRoundedString(123456789));

        // "percentage", "currency" and "integer" are named formats. Any other text acts as a
        // pattern, so "000" pads 3 to "003". A null number gives an empty string.
        assertEquals("25%", NumberUtils.format(0.25, "percentage", Locale.UK));
        assertEquals("£3.50", NumberUtils.format(3.5, "currency", Locale.UK));
        assertEquals("1,234", NumberUtils.format(1234.4, "integer", Locale.UK));
        assertEquals("003", NumberUtils.format(3, "000", Locale.UK));
        assertEquals("", NumberUtils.format(null, "000", Locale.UK));
    }

    @Test
    void datesAreRelativeOrPatternedAndABadPatternGivesEmpty() {
        DateUtils dateUtils = new DateUtils();
        // The extra hour keeps the date clearly past three whole days.
        Date threeDaysAgo = Date.from(Instant.now().minus(3, ChronoUnit.DAYS).minus(1, ChronoUnit.HOURS));

        assertEquals("3 days ago", dateUtils.getLocalisedDateAsString(threeDaysAgo, "relative", Locale.ENGLISH));
        // 200 days after the epoch still falls in 1970. The unusable pattern "qqq" gives an empty
        // string instead of an exception.
        assertEquals("1970", dateUtils.getLocalisedDateAsString(new Date(200L * 24 * 3600 * 1000), "yyyy", Locale.UK));
        assertEquals("", dateUtils.getLocalisedDateAsString(new Date(0), "qqq", Locale.UK));
    }

    @Test
    void javaEncoderEncodesAndDecodesUrlText() {
        JavaEncoder encoder = new JavaEncoder();

        // A space becomes '+', '&' and '=' are percent-encoded, and é becomes its two UTF-8 bytes.
        // Decoding reverses all of it, and HTML encoding passes null through.
        assertEquals("a+b%26c%3D%C3%A9", encoder.encodeForURL("a b&c=é"));
        assertEquals("a b&c=é", encoder.decodeFromURL("a+b%26c%3D%C3%A9"));
        assertNull(encoder.encodeForHTML(null));
    }
}
