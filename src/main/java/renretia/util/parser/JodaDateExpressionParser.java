/*
 * Turns a relative date expression such as "-1d2h" into a RelativeDate by applying each
 * number-and-unit offset in turn to a base time with Joda-Time. A single optional leading sign
 * applies to every offset. The public entry point uses the current time as the base, and the
 * protected overload accepts any base time.
 */
package renretia.util.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JodaDateExpressionParser implements DateExpressionParser {

    /**
     * One offset is digits followed by a unit letter: y years, M months (upper case), w weeks, d
     * days, h hours, m minutes (lower case), s seconds.
     */
    private static final Pattern DATE_OFFSET_REGEXP = Pattern.compile("([0-9]+)([yMwdhms])");
    /**
     * Group 1 is an optional leading '+' or '-'; group 2 captures the remaining text up to any
     * '$'.
     */
    private static final Pattern DATE_REGEXP = Pattern.compile("([\\+\\-]?)([^$]*)");
    private static final Logger logger = LoggerFactory.getLogger(JodaDateExpressionParser.class);

    @Override
    public RelativeDate parse(String expression) {
        return parse(expression, new DateTime());
    }

    /**
     * With a fixed dt, results are repeatable. The base is replaced rather than mutated, since
     * each Joda plus call returns a new DateTime.
     */
    protected RelativeDate parse(String expression, DateTime dt) {
        if (expression != null && !expression.isEmpty()) {
            Matcher m = DATE_REGEXP.matcher(expression);
            if (m.find()) {
                // Only a leading '-' makes the sign negative; a missing sign or '+' means forward.
                int sign = (m.group(1).equalsIgnoreCase("-")) ? -1 : 1;
                String offsetExpression = m.group(2);
                m = DATE_OFFSET_REGEXP.matcher(offsetExpression);
                // find skips text that is not a number-and-unit pair, so in "1x2d" only 2d is
                // applied. Worked example: "-1d2h" gives offsets -1 day, then -2 hours.
                while (m.find()) {
                    // Digits beyond the int range make parseInt throw NumberFormatException, which
                    // is not caught here.
                    int offset = Integer.parseInt(m.group(1)) * sign;
                    char unit = m.group(2).charAt(0);
                    logger.trace("Adding {} units of type {}", offset, unit);
                    // A unit letter with no case here never occurs, because the offset pattern
                    // admits only these seven letters.
                    switch (unit) {
                        case 'd':
                            dt = dt.plusDays(offset);
                            break;
                        case 'M':
                            dt = dt.plusMonths(offset);
                            break;
                        case 'y':
                            dt = dt.plusYears(offset);
                            break;
                        case 'w':
                            dt = dt.plusWeeks(offset);
                            break;
                        case 'h':
                            dt = dt.plusHours(offset);
                            break;
                        case 'm':
                            dt = dt.plusMinutes(offset);
                            break;
                        case 's':
                            dt = dt.plusSeconds(offset);
                            break;
                    }
                }
                logger.trace("Parsing relative date {} to {}", expression, dt);
                // The expression is kept wrapped in braces, so "-1d" is stored as "{-1d}".
                return new RelativeDate(dt.toDate(), "{" + expression + "}");
            }
        } else {
            logger.error("Empty date expression supplied");
        }
        // Reached when the expression is null or empty, after the error has been logged.
        return null;
    }

}
