/*
 * Turns text into a Filter and renders values as text; the constants give a date pattern and a
 * wildcard.
 */
package renretia.search;

import renretia.model.Filter;

public interface FilterParser {
	
	static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	static final String WILDCARD = "*";
	
	Filter parse(String input);
	
	String valueToString(Object value);
	
	String valueToString(Object value, boolean wrapStrings);

}
