/*
 * Tests FilterParserImpl's text syntax for filters. A filter is an optional leading marker, a
 * field, an optional group in parentheses, a value in brackets and an optional display in a second
 * pair of brackets. The tests check how values are typed by their form, ranges with round brackets
 * for excluded bounds, optional markers, wildcard matching, and errors. Several checks write the
 * parsed filter back with toString and expect the input text unchanged.
 */
package renretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.Test;

import renretia.model.Filter;
import renretia.model.values.Range;
import renretia.search.ParsingException;
import renretia.util.parser.RelativeDate;

class FilterParserImplTest {

    private final FilterParserImpl parser = new FilterParserImpl();

    /**
     * Unwraps a parsed filter down to the typed object in its value's actual part.
     */
    private Object actual(String filter) {
        return parser.parse(filter).getValue().getActual();
    }

    @Test
    void parsesPrefixesGroupValueDisplayAndWritesThemBack() {
        // The leading '-' sets exclude, "(2)" sets the group, the first bracket holds the value
        // and the second holds its display.
        String text = "-title(2)[\"Annual report\"][\"Reports\"]";
        Filter filter = parser.parse(text);

        assertTrue(filter.isExclude());
        assertEquals("title", filter.getField());
        assertEquals(2, filter.getGroup());
        assertEquals("Annual report", filter.getValue().getActual());
        assertEquals("Reports", filter.getValue().getDisplay());
        assertEquals(text, filter.toString());
    }

    @Test
    void valuesAreTypedByTheirForm() throws Exception {
        // Whole numbers become Long and decimals become Double. A date without a zone is read with
        // getDateFormat, while one ending in Z is read in UTC. The braced form {-1d} gives a
        // RelativeDate, which is also a Date and here lies before now.
        assertEquals(5L, actual("n[5]"));
        assertEquals(2.5, actual("n[2.5]"));
        assertEquals(Boolean.TRUE, actual("b[true]"));
        assertEquals(DateUtils.getDateFormat().parse("2020-01-02T03:04:05"), actual("d[2020-01-02T03:04:05]"));
        assertEquals(DateUtils.getDateFormatInUTC().parse("2020-01-02T03:04:05.000Z"), actual("d[2020-01-02T03:04:05.000Z]"));
        assertInstanceOf(RelativeDate.class, actual("d[{-1d}]"));
        assertTrue(((Date) actual("d[{-1d}]")).before(new Date()));
    }

    @Test
    void rangesTakeTheirTypeFromABoundAndRoundBracketsExclude() throws Exception {
        // A round bracket excludes the bound on its side. One decimal bound makes both bounds
        // Double. An empty side gives a null open end, and unquoted letters give a String range.
        Range<Long> longs = new Range<>(1L, 5L);
        longs.setFromExcluded(true);
        assertEquals(longs, actual("n(1,5]"));
        assertEquals(new Range<>(1.0, 2.5), actual("n[1,2.5]"));
        Range<Long> open = new Range<>(null, 5L);
        open.setToExcluded(true);
        assertEquals(open, actual("n[,5)"));
        assertEquals(new Range<>(DateUtils.getDateFormat().parse("2020-01-01T00:00:00"), null), actual("d[2020-01-01T00:00:00,]"));
        assertEquals(new Range<>("a", "m"), actual("s[a,m]"));

        // An excluded bound is written back with its round bracket.
        assertEquals("n(1,5]", parser.parse("n(1,5]").toString());
    }

    @Test
    void optionalMarkersAndWildcardsSetOptionalAndMatch() {
        // '~' before the field marks the field optional, and '*' after the brackets marks the
        // value optional. '*' inside the brackets sets the match kind by side and is kept out of
        // the value.
        assertEquals(Filter.Optional.FIELD, parser.parse("~f[\"x\"]").getOptional());
        assertEquals(Filter.Optional.VALUE, parser.parse("f[\"x\"]*").getOptional());

        Filter partial = parser.parse("f[*\"ab\"*]");
        assertEquals("ab", partial.getValue().getActual());
        assertEquals(Filter.Match.PARTIAL, partial.getMatch());
        assertEquals("f[*\"ab\"*]", partial.toString());
        assertEquals(Filter.Match.LEFT_PARTIAL, parser.parse("f[*\"ab\"]").getMatch());
        assertEquals(Filter.Match.RIGHT_PARTIAL, parser.parse("f[\"ab\"*]").getMatch());
    }

    @Test
    void invalidFiltersRaiseParsingException() {
        // Text without brackets, a range with three parts, and an unreadable date each raise
        // ParsingException.
        assertThrows(ParsingException.class, () -> parser.parse("no brackets"));
        assertThrows(ParsingException.class, () -> parser.parse("n[1,2,3]"));
        assertThrows(ParsingException.class, () -> parser.parse("d[not a date]"));
    }
}
