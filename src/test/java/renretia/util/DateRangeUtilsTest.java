/*
 * Tests the date-range helpers: whole-day and whole-week ranges that end at the last millisecond,
 * offsets measured from a given moment, and calendar year, month and day ranges whose upper bound
 * is the next start marked excluded. It also covers quarter offsets that cross years, bounding and
 * intersecting intervals over date filters, and choosing a date unit for charting. The default
 * time zone and locale are pinned to UTC and UK before all tests and restored after, so day
 * boundaries computed in the default zone line up with the UTC instants that at() builds.
 */
package renretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renretia.model.Filter;
import renretia.model.values.Range;

class DateRangeUtilsTest {

    private static TimeZone zone;
    private static Locale locale;

    @BeforeAll
    static void fixZoneAndLocale() {
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
        // With UTC as the default zone, midnight in the helpers equals midnight in at(). With UK
        // as the default locale, weeks start on Monday.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.UK);
    }

    @AfterAll
    static void restoreZoneAndLocale() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    /**
     * Reads a zone-less ISO text such as "2020-05-13T14:30:00" as a UTC instant. Fractional
     * seconds such as ".999" are accepted.
     */
    private static Date at(String isoDateTime) {
        return Date.from(LocalDateTime.parse(isoDateTime).toInstant(ZoneOffset.UTC));
    }

    /**
     * A null string gives a null bound, which is an open end.
     */
    private static Range<Date> range(String from, String to) {
        return new Range<>(from == null ? null : at(from), to == null ? null : at(to));
    }

    /**
     * Builds the shape returned by getYear, getMonth and getDay: the upper bound is the next
     * unit's start and is flagged excluded.
     */
    private static Range<Date> toExcluded(String from, String to) {
        Range<Date> range = range(from, to);
        range.setToExcluded(true);
        return range;
    }

    @Test
    void dayAndWeekCoverWholeDays() {
        Date wednesday = at("2020-05-13T14:30:00");

        // 2020-05-13 is a Wednesday, so the week runs from Monday the 11th to Sunday the 17th,
        // inclusive to 23:59:59.999.
        assertEquals(range("2020-05-13T00:00:00", "2020-05-13T23:59:59.999"), DateRangeUtils.getCurrentDay(wednesday));
        assertEquals(range("2020-05-11T00:00:00", "2020-05-17T23:59:59.999"), DateRangeUtils.getCurrentWeek(wednesday));

        // A US locale starts weeks on Sunday, yet Sunday the 17th still expects the
        // Monday-to-Sunday week. The result therefore must not follow the locale's first weekday.
        // The finally block restores UK for the other tests.
        Locale.setDefault(Locale.US);
        try {
            Date sunday = at("2020-05-17T14:30:00");
            assertEquals(range("2020-05-11T00:00:00", "2020-05-17T23:59:59.999"), DateRangeUtils.getCurrentWeek(sunday));
        } finally {
            Locale.setDefault(Locale.UK);
        }
    }

    @Test
    void offsetsRunBackFromMidnightOrForwardToTheEndOfTheDay() {
        Date date = at("2020-05-13T14:30:00");

        // A negative offset runs from midnight two days back (the 11th) up to the moment itself. A
        // positive offset runs from the moment to the end of the next day (the 14th).
        assertEquals(range("2020-05-11T00:00:00", "2020-05-13T14:30:00"), DateRangeUtils.getDayOffset(date, -2));
        assertEquals(range("2020-05-13T14:30:00", "2020-05-14T23:59:59.999"), DateRangeUtils.getDayOffset(date, 1));
    }

    @Test
    void yearMonthAndDayExcludeTheNextStart() {
        // Months are zero-based, so 11 is December. getDay(2020, 1, 29) is 29 February in a leap
        // year, which ends at 1 March.
        assertEquals(toExcluded("2020-01-01T00:00:00", "2021-01-01T00:00:00"), DateRangeUtils.getYear(2020));
        assertEquals(toExcluded("2020-12-01T00:00:00", "2021-01-01T00:00:00"), DateRangeUtils.getMonth(2020, 11));
        assertEquals(toExcluded("2020-02-29T00:00:00", "2020-03-01T00:00:00"), DateRangeUtils.getDay(2020, 1, 29));
    }

    @Test
    void quartersOffsetAcrossYears() {
        Date may = at("2020-05-13T14:30:00");

        // Quarters end at 23:59:59 without milliseconds. May lies in the April–June quarter. Going
        // back two quarters gives Q4 2019, back six gives Q4 2018, and forward three gives Q1
        // 2021.
        assertEquals(range("2020-04-01T00:00:00", "2020-06-30T23:59:59"), DateRangeUtils.getQuarter(may, 0));
        assertEquals(range("2019-10-01T00:00:00", "2019-12-31T23:59:59"), DateRangeUtils.getQuarter(may, -2));
        assertEquals(range("2018-10-01T00:00:00", "2018-12-31T23:59:59"), DateRangeUtils.getQuarter(may, -6));
        assertEquals(range("2021-01-01T00:00:00", "2021-03-31T23:59:59"), DateRangeUtils.getQuarter(may, 3));
    }

    @Test
    void boundingAndIntersectingIntervalsOfDateFilters() {
        // The mix holds a closed date range, a single date, a range open at the top, and a Long on
        // field "n". The expected bounding interval stays January to June, so neither the open end
        // nor the Long widens it. The single date on 1 March lies inside every date range, so the
        // intersection shrinks to that one instant.
        List<Filter> filters = List.of(
                new Filter<>("d", range("2020-01-01T00:00:00", "2020-06-01T00:00:00")),
                new Filter<>("d", at("2020-03-01T00:00:00")),
                new Filter<>("d", range("2020-02-01T00:00:00", null)),
                new Filter<>("n", 5L));

        assertEquals(range("2020-01-01T00:00:00", "2020-06-01T00:00:00"), DateRangeUtils.getBoundingInterval(filters));
        assertEquals(range("2020-03-01T00:00:00", "2020-03-01T00:00:00"), DateRangeUtils.getIntersectingInterval(filters));
    }

    @Test
    void smallestDateUnitStaysUnderTheDataPoints() {
        // Ten days at 50 points gives DAY, and ten seconds gives SECOND. With an open end, the
        // third argument is returned. Twenty years at 5 points still gives WEEK, so the third
        // argument caps the unit.
        assertEquals(DateUnit.DAY, DateRangeUtils.smallestDateUnit(range("2020-01-01T00:00:00", "2020-01-11T00:00:00"), 50, DateUnit.YEAR));
        assertEquals(DateUnit.SECOND, DateRangeUtils.smallestDateUnit(range("2020-01-01T00:00:00", "2020-01-01T00:00:10"), 50, DateUnit.YEAR));
        assertEquals(DateUnit.MONTH, DateRangeUtils.smallestDateUnit(range("2020-01-01T00:00:00", null), 50, DateUnit.MONTH));
        assertEquals(DateUnit.WEEK, DateRangeUtils.smallestDateUnit(range("2000-01-01T00:00:00", "2020-01-01T00:00:00"), 5, DateUnit.WEEK));
    }
}
