/*
 * Supplies ISO-style date formatters, one in the default zone and one fixed to UTC with
 * milliseconds and a literal Z. It also renders a date for a locale, either as relative wording or
 * with a pattern the caller supplies.
 */
package renretia.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.ocpsoft.pretty.time.PrettyTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtils {

    private static final Logger logger = LoggerFactory.getLogger(DateUtils.class);

    private static final String RELATIVE_PARAM = "relative";

    /**
     * A new SimpleDateFormat is created on each call, because instances hold mutable state that is
     * unsafe to share across threads.
     */
    public static DateFormat getDateFormat(){
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * @return DateFormat in UTC timezone
     */
    public static DateFormat getDateFormatInUTC() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf;
    }

    /**
     * The pattern "relative" selects PrettyTime's wording relative to now. Any other pattern that
     * SimpleDateFormat rejects is logged and yields an empty string. A null format throws before
     * either branch runs.
     */
    public String getLocalisedDateAsString(Date date, String format, Locale locale) {

        if (format.equals(RELATIVE_PARAM)) {
            return new PrettyTime(locale).format(date);
        } else {
            try {
                return new SimpleDateFormat(format, locale).format(date);
            } catch (Exception e) {
                logger.warn("Failed to parse date", e);
                return "";
            }
        }
    }

}
