/*
 * Turns filter values into query-string text and supplies helpers for ordering and building
 * filters. The four valueToString overloads all end in the three-argument form, defaulting to
 * quoted strings and exact matching; only strings get quotes and wildcards, dates get a fixed
 * pattern, and every other type uses its own toString. The two comparators order filters either by
 * display text or by descending facet count.
 */
package renretia.util;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.FacetFilter;
import renretia.model.Filter;
import renretia.model.Value;
import renretia.model.values.Range;
import renretia.util.parser.RelativeDate;

public class FilterUtils {

    private static final Logger logger = LoggerFactory.getLogger(FilterUtils.class);

    public static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static String valueToString(Object v) {
        return valueToString(v, true);
    }

    public static String valueToString(Object v, Filter.Match match) {
        return valueToString(v, true, match);
    }

    public static String valueToString(Object v, boolean wrapStrings) {
        return valueToString(v, wrapStrings, Filter.Match.EXACT);
    }

    /**
     * A null value gives an empty string rather than "null". For a string, the match mode adds an
     * asterisk before the text, after it, or on both sides. For example, "abc" with quoting on and
     * PARTIAL gives *"abc"*, LEFT_PARTIAL gives *"abc" and EXACT gives "abc".
     */
    public static String valueToString(Object v, boolean wrapStrings, Filter.Match match) {
        if (v == null) {
            return "";
        } else if (v instanceof String) {
            StringBuffer buf = new StringBuffer();
            if (match == Filter.Match.PARTIAL || match == Filter.Match.LEFT_PARTIAL) {
               buf.append("*");
            }
            if (wrapStrings) {
                buf.append("\"" + v.toString() + "\"");
            } else {
                buf.append(v.toString());
            }
            if (match == Filter.Match.PARTIAL || match == Filter.Match.RIGHT_PARTIAL) {
                buf.append("*");
            }
            return buf.toString();
        } else if (v instanceof RelativeDate) {
            return v.toString();
        } else if (v instanceof Date) {
            return formatDate((Date)v);
        } else if (v instanceof Range) {
            return v.toString();
        } else {
            return v.toString();
        }
    }

    protected static String formatDate(Date date) {
        // A new SimpleDateFormat is built on each call, so no instance is shared between threads.
        // It formats in the JVM's default time zone.
        return new SimpleDateFormat(DEFAULT_DATETIME_FORMAT).format(date);
    }

    public static Comparator<Filter> getAlphabeticalComparator() {
        return new Comparator<Filter>() {
           @Override
           public int compare(Filter f1, Filter f2) {
               // Sorts by display text, ignoring case, so "apple" and "Apple" compare equal.
               return f1.getValue().getDisplay().compareToIgnoreCase(f2.getValue().getDisplay());
           }
        };
    }

    public static Comparator<FacetFilter> getCountComparator() {
        return new Comparator<FacetFilter>() {
           @Override
           public int compare(FacetFilter f1, FacetFilter f2) {
               // Subtracts f1 from f2, so higher counts sort first (descending order).
               return (int)f2.getCount() - (int)f1.getCount();
           }
        };
    }

    public static Filter create(String field, Serializable value, boolean hidden) {
        // Wraps the raw value in a Value before building the filter, and applies the hidden flag
        // before the filter is returned.
        Filter f = new Filter(field, new Value(value));
        f.setHidden(hidden);
        return f;
    }

}
