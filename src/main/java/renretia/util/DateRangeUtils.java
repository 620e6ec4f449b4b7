/*
 * Builds Range<Date> values for a day, a Monday-to-Sunday week, a month, a quarter, a year and
 * offsets from a date, and merges date filters into a bounding or an intersecting range. Day-based
 * ranges run from 00:00:00.000 to 23:59:59.999 in the default time zone, using the two reset
 * helpers. Year, month and day ranges instead end at the next period's midnight, with that end
 * marked excluded. Quarter ranges work from zero-based quarter indexes. smallestDateUnit picks the
 * finest unit whose count across an interval stays under a limit.
 */
package renretia.util;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Weeks;
import org.joda.time.Years;

import renretia.model.Filter;
import renretia.model.values.Range;

/**
 * Utilities for building and combining ranges of dates
 */
public class DateRangeUtils {


    /**
     * Zero-based quarter indexes. They match what getCurrentQuarter returns and what
     * getQuarterStartDate multiplies by three to get a Calendar month.
     */
    public static final int Q1 = 0;
    public static final int Q2 = 1;
    public static final int Q3 = 2;
    public static final int Q4 = 3;

    public static Range<Date> getToday() {
        return getCurrentDay(new Date());
    }


    /**
     * Both ends are built from separate calendars set to the same date. For example, 14:30 on a
     * day gives 00:00:00.000 to 23:59:59.999 of that day, and the end is not marked excluded.
     */
    public static Range<Date> getCurrentDay(Date date) {
        Range<Date> range = new Range<>();
        Date from = getResetFromDate(date).getTime();
        Date to = getResetToDate(date).getTime();
        range.setFrom(from);
        range.setTo(to);
        return range;
    }

    public static Range<Date> getThisWeek() {
        return getCurrentWeek(new Date());
    }

    /**
     * The Monday to Sunday week holding date, whatever day the default locale starts its weeks on.
     */
    public static Range<Date> getCurrentWeek(Date date) {
        Range<Date> range = new Range<>();
        Calendar from = getResetFromDate(date);
        // Monday is made the first day of the week before DAY_OF_WEEK is set, so the calendar
        // picks the Monday of the week that holds date. For a Sunday date, that Monday is six days
        // earlier.
        from.setFirstDayOfWeek(Calendar.MONDAY);
        from.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        Calendar to = getResetToDate(date);
        to.setFirstDayOfWeek(Calendar.MONDAY);
        to.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Six days on from that Monday's 23:59:59.999 gives the last millisecond of the Sunday
        // that closes the week.
        to.add(Calendar.DATE, 6);

        range.setFrom(from.getTime());
        range.setTo(to.getTime());

        return range;
    }


    /**
     * With no arguments this gives the same result as getToday.
     */
    public static Range<Date> getDayOffset(){
        return getCurrentDay(new Date());
    }
    public static Range<Date> getDayOffset(Date date, int days) {
        return getOffset(date, Calendar.DAY_OF_YEAR, days);
    }

    /**
     * A negative offset runs from the start of the day offset periods back up to the exact given
     * instant. A zero or positive offset runs from that instant to the end of the day offset
     * periods ahead. For example, DAY_OF_YEAR with -3 at 10:00 on the 10th gives 00:00 on the 7th
     * to 10:00 on the 10th.
     */
    public static Range<Date> getOffset(Date date, int period, int offset) {
        Range<Date> range = new Range<>();
        if (offset < 0) {
            Calendar cal = getResetFromDate(date);
            cal.add(period, offset);
            range.setFrom(cal.getTime());
            range.setTo(date);
        } else {
            range.setFrom(date);
            Calendar cal = getResetToDate(date);
            cal.add(period, offset);
            range.setTo(cal.getTime());
        }
        return range;
    }


    /**
     * The current year is read from a new calendar in the default time zone.
     */
    public static Range<Date> getThisYear() {
        return getYear(new GregorianCalendar().get(Calendar.YEAR));
    }

    /**
     * The from end's exclusion is left at the Range default here, whereas getMonth and getDay set
     * it to false explicitly.
     */
    public static Range<Date> getYear(int year) {
        Range<Date> range = new Range<>();

        Calendar from = new GregorianCalendar(year, Calendar.JANUARY, 1);
        // to-value should be excluded
        Calendar to = new GregorianCalendar(year+1, Calendar.JANUARY, 1);

        range.setFrom(from.getTime());
        range.setTo(to.getTime());
        range.setToExcluded(true);
        return range;
    }

    /**
     * month is zero-based, as in Calendar. A month of 11 rolls into January of the next year
     * because GregorianCalendar is lenient by default. For example, (2020, 11) gives 1 Dec 2020 up
     * to an excluded 1 Jan 2021.
     */
    public static Range<Date> getMonth(int year, int month) {
        Range<Date> range = new Range<>();

        Calendar from = new GregorianCalendar(year, month, 1, 0, 0, 0);
        Calendar to = new GregorianCalendar(year, month +1, 1, 0, 0, 0);

        range.setFrom(from.getTime());
        range.setTo(to.getTime());
        range.setFromExcluded(false);
        range.setToExcluded(true);
        return range;
    }

    /**
     * day + 1 past the end of a month rolls over leniently. For example, (2021, 1, 28) gives 28
     * Feb up to an excluded 1 Mar.
     */
    public static Range<Date> getDay(int year, int month, int day) {
        Range<Date> range = new Range<>();

        Calendar from = new GregorianCalendar(year, month, day, 0, 0, 0);
        Calendar to = new GregorianCalendar(year, month, day+1, 0, 0, 0);

        range.setFrom(from.getTime());
        range.setTo(to.getTime());
        range.setFromExcluded(false);
        range.setToExcluded(true);
        return range;
    }


    /**
     * Both reset helpers start from a new GregorianCalendar in the default zone and change only
     * the time-of-day fields, so the date part of date is kept.
     */
    private static Calendar getResetFromDate(Date date) {
        Calendar fromDate = new GregorianCalendar();
        fromDate.setTime(date);
        fromDate.set(Calendar.HOUR_OF_DAY, 00);
        fromDate.set(Calendar.MINUTE, 00);
        fromDate.set(Calendar.SECOND, 00);
        fromDate.set(Calendar.MILLISECOND, 00);
        return fromDate;
    }

    /**
     * 23:59:59.999 is the day's last millisecond, so ranges ending here cover the whole day
     * without an excluded end.
     */
    private static Calendar getResetToDate(Date date) {
        Calendar toDate = new GregorianCalendar();
        toDate.setTime(date);
        toDate.set(Calendar.HOUR_OF_DAY, 23);
        toDate.set(Calendar.MINUTE, 59);
        toDate.set(Calendar.SECOND, 59);
        toDate.set(Calendar.MILLISECOND, 999);
        return toDate;
    }

    /**
     * offset counts quarters from the one that holds date. The end is one second before the next
     * quarter starts, so the final second's milliseconds beyond .000 fall outside the range.
     */
    public static Range<Date> getQuarter(Date date, int offset) {
        Range<Date> range = new Range<>();

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        Date from = getQuarterStartDate(calendar, offset).getTime();
        Date to = getQuarterEndDate(calendar, offset).getTime();

        range.setFrom(from);
        range.setTo(to);

        return range;
    }

    /**
     * The year comes from the whole multiples of four in currentQuarter + offset, and the quarter
     * comes from the remainder. For example, Q4 (3) with offset 2 gives a sum of 5, quarter 1 and
     * one year ahead, which is 1 April of next year. A negative sum gives a negative month that
     * lenient resolution moves into the year before. For example, Q1 with offset -1 gives quarter
     * -1 and month -3, which resolves to 1 October of the previous year.
     */
    public static Calendar getQuarterStartDate(Calendar calendar, int offset) {

        int currentQuarter = getCurrentQuarter(calendar);
        int currentYear = calendar.get(Calendar.YEAR);
        int quarter = (currentQuarter + offset) % 4;
        int year = currentYear;
        int quartersOffset = Math.abs(offset + currentQuarter);
        int yearsOffset = (quartersOffset - (quartersOffset % 4)) / 4;

        if (yearsOffset > 0) {
            year += Math.signum(offset) * yearsOffset;
        }
        return new GregorianCalendar(year, quarter * 3, 1, 0, 0, 0);
    }

    /**
     * Moving MONTH three ahead may spill into the next year, which lenient resolution handles.
     * Stepping back one second then lands on 23:59:59 of the quarter's last day.
     */
    public static Calendar getQuarterEndDate(Calendar calendar, int offset) {
        Calendar c = getQuarterStartDate(calendar, offset);
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) + 3);
        c.add(Calendar.SECOND, -1);
        return c;
    }

    /**
     * Maps months 0–2 to 0, 3–5 to 1, and so on. For example, August (7) gives (7 - 1) / 3 = 2.
     */
    public static int getCurrentQuarter(Calendar calendar) {
        int month = calendar.get(Calendar.MONTH);
        return (month - (month % 3)) / 3;
    }

    /**
     * Return the smallest interval that contains all dates and ranges of the filters.
     * @param filters the filters
     * @return the interval
     */
    public static Range<Date> getBoundingInterval(Collection<Filter> filters){
        Date min = null;
        Date max = null;

        // Only Date values and the Date ends of Range values are counted; null ends and other
        // types are skipped. An empty collection, or one with no dates, yields a Range with both
        // ends null.
        for(Filter filter: filters){
             if (filter.getValue().getActual() instanceof Range) {
                 Range range = (Range) filter.getValue().getActual();

                if(range.getFrom()!=null && range.getFrom() instanceof Date) {
                    Date from = (Date) range.getFrom();
                    if (min == null || min.after(from)) {
                        min = from;
                    }
                }
                if(range.getTo()!=null && range.getTo() instanceof Date){
                    Date to = (Date) range.getTo();
                    if(max == null || max.before(to)){
                        max = to;
                    }
                }
            }
            else if(filter.getValue().getActual() instanceof Date){
                 Date date = (Date) filter.getValue().getActual();

                if(min==null || min.after(date)){
                    min = date;
                }
                if(max == null || max.before(date)){
                    max = date;
                }
            }
        }
        // Only the two dates are carried over. The exclusion settings of the input ranges are not
        // consulted.
        return new Range(min, max);
    }

    /**
     * Return an interval in which all dates intersect
     * @param filters the filters
     * @return the interval
     */
    public static Range<Date> getIntersectingInterval(Collection<Filter> filters){
        Date min = null;
        Date max = null;

        // The comparisons are the reverse of getBoundingInterval, so the latest from and the
        // earliest to win. For example, ranges 1–10 and 5–20 give 5–10, while disjoint ranges 1–3
        // and 5–8 give from 5 and to 3.
        for(Filter filter: filters){
            if (filter.getValue().getActual() instanceof Range) {
                Range range = (Range) filter.getValue().getActual();

                if(range.getFrom()!=null && range.getFrom() instanceof Date) {
                    Date from = (Date) range.getFrom();
                    if (min == null || min.before(from)) {
                        min = from;
                    }
                }
                if(range.getTo()!=null && range.getTo() instanceof Date){
                    Date to = (Date) range.getTo();
                    if(max == null || max.after(to)){
                        max = to;
                    }
                }
            }
            else if(filter.getValue().getActual() instanceof Date){
                Date date = (Date) filter.getValue().getActual();

                if(min==null || min.before(date)){
                    min = date;
                }
                if(max == null || max.after(date)){
                    max = date;
                }
            }
        }
        return new Range(min, max);
    }

    /**
     * Each finer unit is tried only when the coarser one fitted, so the result is the finest unit
     * whose count of whole periods stays below maxDataPoints. For example, 10 days with a limit of
     * 20 passes years, months, weeks and days but fails at 240 hours, so DAY is returned. If the
     * years check fails or either end is null, defaultUnit is returned. QUARTER is never chosen
     * here.
     */
    public static DateUnit smallestDateUnit(Range<Date> interval, int maxDataPoints, DateUnit defaultUnit){
        if(interval.getFrom()!=null && interval.getTo()!=null){
            DateTime from = new DateTime(interval.getFrom());
            DateTime to = new DateTime(interval.getTo());

            DateUnit unit = defaultUnit;

            if(Years.yearsBetween(from,to).getYears() < maxDataPoints){
                unit = DateUnit.YEAR;

                if(Months.monthsBetween(from, to).getMonths() < maxDataPoints){
                    unit = DateUnit.MONTH;

                    if(Weeks.weeksBetween(from, to).getWeeks() < maxDataPoints){
                        unit = DateUnit.WEEK;

                        if(Days.daysBetween(from, to).getDays() < maxDataPoints){
                            unit = DateUnit.DAY;

                            if(Hours.hoursBetween(from, to).getHours() < maxDataPoints){
                                unit = DateUnit.HOUR;

                                if(Minutes.minutesBetween(from, to).getMinutes() < maxDataPoints){
                                    unit = DateUnit.MINUTE;

                                    if(Seconds.secondsBetween(from, to).getSeconds() < maxDataPoints){
                                       unit = DateUnit.SECOND;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return unit;
        }
        else{
            return defaultUnit;
        }
    }
}
