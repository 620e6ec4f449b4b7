/*
 * Supplies the concrete syntax for AbstractFilterParser. One regular expression splits the text
 * into field name, optional group number, bracketed value, optional display name and trailing "*".
 * Dates are written and read in an ISO-like format, and values in braces are read as date
 * expressions.
 */
package renretia.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Filter;
import renretia.search.AbstractFilterParser;
import renretia.search.ParsingException;
import renretia.util.parser.DateExpressionParser;
import renretia.util.parser.JodaDateExpressionParser;

public class FilterParserImpl extends AbstractFilterParser {
    
    private static final Logger logger = LoggerFactory.getLogger(FilterParserImpl.class);

    /**
     * Allows up to two leading "-" or "~" characters. The first real character must be a letter,
     * underscore or dot.
     */
    private static final String FIELD_NAME_REGEXP = "[\\-~]{0,2}[A-Za-z_\\.][A-Za-z_0-9\\-\\.:/#% ]*";
    /**
     * Group 5 of FILTER_PATTERN is the opening bracket, group 6 the value with its stars and
     * quotes, and group 8 the closing bracket. A "(" or ")" marks an excluded range endpoint.
     */
    private static final String VALUE_REGEXP = "([\\[\\(]{1})(\\*?[\"']?(.*?)[\"']?\\*?)([\\]\\)]{1})";
    private static final String DISPLAY_NAME_REGEXP = "\\[[\"'](.*?)[\"']\\]";
    private static final Pattern EXPRESSION_REGEXP = Pattern.compile("\\{([^\\}]*)\\}");
    /**
     * For "-price(2)[10,20)['Price']*" this pattern gives group 1 "-price", group 3 "2", group 6
     * "10,20" and group 8 ")". It also gives group 10 "Price" and group 11 "*".
     */
    private static final Pattern FILTER_PATTERN = Pattern.compile("^(" + FIELD_NAME_REGEXP + ")((?:\\()([0-9]+)(?:\\)))?(" + VALUE_REGEXP + ")(" + DISPLAY_NAME_REGEXP + ")?(\\*)?$");

    @Override
    protected void parseParts() {

        Matcher matcher = FILTER_PATTERN.matcher(filterAsString);

        boolean matchFound = matcher.find();

        if (matchFound) {

            fieldName = matcher.group(1);

            String grp = matcher.group(3);
            group = (grp != null) ? Integer.valueOf(grp) : -1;
            excludeLeftEndpoint = matcher.group(5) != null && matcher.group(5).equals("(");
            value = matcher.group(6).trim();
            excludeRightEndpoint = matcher.group(8) != null && matcher.group(8).equals(")");
            displayName = matcher.group(10);
            
            if (matcher.group(11) != null && matcher.group(11).equals("*")) {
                // The value is only raised to VALUE here, because parse has already reset optional
                // to NONE.
                optional = Filter.Optional.VALUE;
            }

        } else {
            throw new ParsingException("Invalid filter: " + filterAsString);
        }

    }

    @Override
    protected String formatDate(Date date) {
        // A new formatter is built on each call. It has no zone field, so the output uses the
        // formatter's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss").format(date);
    }

    @Override
    public Date toDate(String value) {
        
        if (value == null) return null;
        
        // The text inside the first pair of braces goes to the Joda expression parser, and no
        // fixed format is tried for it.
        if (isExpression(value)) {
            
            Matcher m = EXPRESSION_REGEXP.matcher(value);
            
            if (m.find()) {
                DateExpressionParser parser = new JodaDateExpressionParser();
                Date date = parser.parse(m.group(1));
                logger.trace("Parsing date from expression {} as {}", value, date);
                return date;
            }
            else {
                logger.warn("Invalid date expression {}", value);
                return null;
            }
            
        }
        
        DateFormat dateFormat = DateUtils.getDateFormat();
        
        // Any "Z" in the text switches to the UTC format from DateUtils.
        if (value.contains("Z")) {
            dateFormat = DateUtils.getDateFormatInUTC();
        }
        
        try {
            return dateFormat.parse(value);
        } 
        catch (ParseException pe) {
            logger.debug("The date {} could not be parsed using the format {}", value, dateFormat);
            // Returning null lets parse fall through to its next option or to its final
            // ParsingException.
            return null;
        }
        
    }
    
}
