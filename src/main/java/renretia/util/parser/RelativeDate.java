/*
 * A Date whose time value comes from a wrapped evaluated date, paired with the expression that
 * produced it. Reads and writes of time fields and comparisons delegate to evaluated, while the
 * inherited Date state set by super() is ignored by these overrides. Equality and hash code
 * combine the evaluated time, reached through the overridden getTime, with the expression text.
 * Setters change the wrapped Date object that was passed in, since the constructor stores it by
 * reference.
 */
package renretia.util.parser;

import java.util.Date;

public class RelativeDate extends Date {

    /**
     * Holds the actual point in time; a null here makes every delegating method throw.
     */
    protected Date evaluated;
    protected String expression;

    public RelativeDate(Date evaluated, String expression) {
        // Initialises the inherited Date to the construction time. That value is unused wherever
        // getTime and the other methods are overridden.
        super();
        this.evaluated = evaluated;
        this.expression = expression;
    }

    @Override
    public String toString() {
        // Prints epoch milliseconds of the evaluated date, for example "1700000000000", not a
        // formatted date.
        return String.valueOf(getTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RelativeDate)) return false;
        // Date.equals compares getTime values, and getTime here reads evaluated, so this checks
        // the evaluated instants match.
        if (!super.equals(o)) return false;

        RelativeDate that = (RelativeDate) o;

        if (expression != null ? !expression.equals(that.expression) : that.expression != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Date.hashCode is derived from getTime, so this mixes the evaluated time with the
        // expression, staying consistent with equals.
        int result = super.hashCode();
        result = 31 * result + (expression != null ? expression.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() {
        // Returns a copy of the wrapped date rather than a RelativeDate, so the copy does not
        // carry this object's expression.
        return evaluated.clone();
    }

    @Deprecated
    public static long UTC(int year, int month, int date, int hrs, int min, int sec) {
        // Hides the static Date method and simply forwards to it; no evaluated date is involved.
        return Date.UTC(year, month, date, hrs, min, sec);
    }

    @Deprecated
    public static long parse(String s) {
        return Date.parse(s);
    }

    @Deprecated
    public int getYear() {
        return evaluated.getYear();
    }

    @Deprecated
    public void setYear(int year) {
        evaluated.setYear(year);
    }

    @Deprecated
    public int getMonth() {
        return evaluated.getMonth();
    }

    @Deprecated
    public void setMonth(int month) {
        evaluated.setMonth(month);
    }

    @Deprecated
    public int getDate() {
        return evaluated.getDate();
    }

    @Deprecated
    public void setDate(int date) {
        evaluated.setDate(date);
    }

    @Deprecated
    public int getDay() {
        return evaluated.getDay();
    }

    @Deprecated
    public int getHours() {
        return evaluated.getHours();
    }

    @Deprecated
    public void setHours(int hours) {
        evaluated.setHours(hours);
    }

    @Deprecated
    public int getMinutes() {
        return evaluated.getMinutes();
    }

    @Deprecated
    public void setMinutes(int minutes) {
        evaluated.setMinutes(minutes);
    }

    @Deprecated
    public int getSeconds() {
        return evaluated.getSeconds();
    }

    @Deprecated
    public void setSeconds(int seconds) {
        evaluated.setSeconds(seconds);
    }

    @Override
    public long getTime() {
        return evaluated.getTime();
    }

    @Override
    public void setTime(long time) {
        evaluated.setTime(time);
    }

    @Override
    public boolean before(Date when) {
        return evaluated.before(when);
    }

    @Override
    public boolean after(Date when) {
        return evaluated.after(when);
    }

    @Override
    public int compareTo(Date anotherDate) {
        return evaluated.compareTo(anotherDate);
    }

    @Deprecated
    public String toLocaleString() {
        return evaluated.toLocaleString();
    }

    @Deprecated
    public String toGMTString() {
        return evaluated.toGMTString();
    }

    @Deprecated
    public int getTimezoneOffset() {
        return evaluated.getTimezoneOffset();
    }
}
