/*
 * Turns one textual filter into a typed Filter. A subclass's parseParts splits the text into the
 * protected fields, and parse then reads and rewrites those fields. Prefixes and wildcards are
 * stripped first. The value is then tried as a JSON object, a quoted string, a range, a boolean, a
 * number and a date, in that order. The first form that converts wins, and a ParsingException is
 * thrown if none does. Calls on one instance share these fields, so each parse overwrites the last
 * one's state.
 */
package renretia.search;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.DataObject;
import renretia.model.Filter;
import renretia.model.Value;
import renretia.model.values.Range;
import renretia.util.ObjectMapperFactory;
import renretia.util.StringUtils;

public abstract class AbstractFilterParser implements FilterParser {
	
	private static final Logger logger = LoggerFactory.getLogger(AbstractFilterParser.class);
	
	protected String filterAsString;
	/**
	 * Stays -1 unless parseParts finds a group number.
	 */
	protected int group = -1;
	protected String fieldName;
	protected String value;
	protected String displayName;
	/**
	 * Reset to NONE at the start of each parse, before parseParts runs, so a subclass can raise it
	 * and a "~" prefix can later override it with FIELD.
	 */
	protected Filter.Optional optional;
	protected Filter.Match match;
	/**
	 * Set by parseParts from the value's brackets and copied onto every Range built in parse.
	 */
	protected boolean excludeLeftEndpoint, excludeRightEndpoint;
	
	protected abstract String formatDate(Date date);
	
	@Override
	public String valueToString(Object v) {
		return this.valueToString(v, true);
	}
	
	@Override
	public String valueToString(Object v, boolean wrapStrings) {
		
		if (v == null) return "";
		if (v instanceof String) {
			if (wrapStrings) {
				return "\"" + v.toString() + "\"";
			}
			else {
				return v.toString();
			}
		}
		if (v instanceof Date) return formatDate((Date)v);
		if (v instanceof Range) return v.toString();
		
		return v.toString();
		
	}
	
	@Override
	public Filter parse(String input) {
		
		optional = Filter.Optional.NONE;
		match = Filter.Match.EXACT;
		filterAsString = input;
		parseParts();
		
		boolean exclude = false;
		
		// The "-" prefix is checked before "~", so "-~name" yields an excluded optional field, but
		// "~-name" keeps "-name" as the field name.
		if (fieldName.startsWith("-")) {
			exclude = true;
			fieldName = fieldName.substring(1);
		}
		
		if (fieldName.startsWith("~")) {
			optional = Filter.Optional.FIELD;
			fieldName = fieldName.substring(1);
		}
		
		// Check for left and right wildcards
		
		if (value.startsWith("*")) {
			// For "*abc*" this step leaves "abc*" with LEFT_PARTIAL, and the next step makes it
			// "abc" with PARTIAL. A lone "*" becomes "" and stays LEFT_PARTIAL. Only the object
			// and string filters below receive this match value.
			value = value.length() > 1 ? value.substring(1) : "";
			match = Filter.Match.LEFT_PARTIAL;
		}
		
		if (value.endsWith("*")) {
			value = value.length() > 1 ? value.substring(0, value.length() - 1) : "";
			match = match == Filter.Match.LEFT_PARTIAL ? Filter.Match.PARTIAL : Filter.Match.RIGHT_PARTIAL;
		}
		
		if (isObject(value)) {
			DataObject object = toObject(value);
			if (Objects.nonNull(object)) {
				Filter filter = new Filter<>(fieldName, object, displayName);
				filter.setGroup(group);
				filter.setExclude(exclude);
				filter.setOptional(optional);
				filter.setMatch(match);
				return filter;
			}
			else {
				// Falls through so the value can still be tried as a string, range, number or
				// date.
				logger.error("The filter value {} was identified as an object but could not be parsed.", value);
			}
		}
		
		if (isString(value)) {
			
			// Drops the first and last characters, which isString has shown are quote marks.
			value = value.substring(1, value.length() - 1);
			
			Filter filter = new Filter<>(fieldName, value, displayName);
			filter.setGroup(group);
			filter.setExclude(exclude);
			filter.setOptional(optional);
			filter.setMatch(match);
			
			return filter;
			
		}
		
		if (isRange(value)) {
			
			String from = getRangeLower(value);
			String to = getRangeUpper(value);
			
			// The first non-null endpoint decides the range type, so for ",10" the upper bound
			// "10" is used.
			String range = from != null ? from : to;
			
			if (range != null) {
				// A dot in either endpoint selects Double. With no dot, "1,10" becomes
				// Range<Long>(1,10), while "1.5,3" becomes Range<Double>. A failed Long or Double
				// parse falls through to the date attempt.
				if (!hasDot(from) && !hasDot(to)) {
					// Check if it is a long value
					Long rangeLong = toLong(range);
					if (rangeLong != null) {
						Filter<Range<Long>> filter = new Filter<>(fieldName);
						filter.setGroup(group);
						Range<Long> actual = new Range<>(toLong(from), toLong(to));
						actual.setFromExcluded(excludeLeftEndpoint);
						actual.setToExcluded(excludeRightEndpoint);
						filter.setValue(new Value<>(actual, displayName));
						filter.setExclude(exclude);
						filter.setOptional(optional);
						return filter;
					}
				}
				else {
					// Check if it is a double value
					Double rangeDouble = toDouble(range);
					if (rangeDouble != null) {
						Filter<Range<Double>> filter = new Filter<>(fieldName);
						filter.setGroup(group);
						Range<Double> actual = new Range<>(toDouble(from), toDouble(to));
						actual.setFromExcluded(excludeLeftEndpoint);
						actual.setToExcluded(excludeRightEndpoint);
						logger.trace("Range Double value: {}", actual);
						filter.setValue(new Value<>(actual, displayName));
						filter.setExclude(exclude);
						filter.setOptional(optional);
						return filter;
					}
				}
				
				Date rangeDate = toDate(range);
				if (rangeDate != null) {
					Filter<Range<Date>> filter = new Filter<>(fieldName);
					filter.setGroup(group);
					Range<Date> actual = new Range<>(toDate(from), toDate(to));
					actual.setFromExcluded(excludeLeftEndpoint);
					actual.setToExcluded(excludeRightEndpoint);
					filter.setValue(new Value<>(actual, displayName));
					filter.setExclude(exclude);
					filter.setOptional(optional);
					return filter;
				}
				
				// Finally default to a string range
				
				Filter<Range<String>> filter = new Filter<>(fieldName);
				filter.setGroup(group);
				Range<String> actual = new Range<>(from, to);
				actual.setFromExcluded(excludeLeftEndpoint);
				actual.setToExcluded(excludeRightEndpoint);
				filter.setValue(new Value<>(actual, displayName));
				filter.setExclude(exclude);
				filter.setOptional(optional);
				
				return filter;
			}
			
		}
		
		// Only the exact lowercase words count, so "TRUE" goes on to the number and date checks.
		if (value.equals("true") || value.equals("false")) {
			Boolean booleanValue = toBoolean(value);
			if (booleanValue != null) {
				Filter<Boolean> filter = new Filter<>(fieldName, booleanValue, displayName);
				filter.setGroup(group);
				filter.setExclude(exclude);
				filter.setOptional(optional);
				return filter;
			}
		}
		
		// "4.2" becomes a Double and "42" a Long. A value such as "1.2.3" fails both and reaches
		// toDate.
		if (hasDot(value)) {
			Double doubleValue = toDouble(value);
			if (doubleValue != null) {
				Filter<Double> filter = new Filter<>(fieldName, doubleValue, displayName);
				filter.setGroup(group);
				filter.setExclude(exclude);
				filter.setOptional(optional);
				return filter;
			}
		}
		else {
			Long longValue = toLong(value);
			if (longValue != null) {
				Filter<Long> filter = new Filter<>(fieldName, longValue, displayName);
				filter.setGroup(group);
				filter.setExclude(exclude);
				filter.setOptional(optional);
				return filter;
			}
		}
		
		Date dateValue = toDate(value);
		
		if (dateValue != null) {
			Filter<Date> filter = new Filter<>(fieldName, dateValue, displayName);
			filter.setGroup(group);
			filter.setExclude(exclude);
			filter.setOptional(optional);
			return filter;
		}
		
		throw new ParsingException("The value could not be matched to String, range, number, date: " + filterAsString);
	}
	
	protected abstract void parseParts();
	
	public abstract Date toDate(String value);
	
	public boolean hasDot(String value) {
		return value != null ? value.indexOf('.') != -1 : false;
	}
	
	public boolean isExpression(String value) {
		// True when a "}" appears somewhere after the first "{". A date expression without a colon
		// fails isObject and reaches toDate through this test.
		int opening = value.indexOf('{');
		return opening != -1 && value.indexOf('}') > opening;
	}
	
	public Long toLong(String value) {
		if (value == null) return null;
		try {
			return Long.parseLong(value);
		}
		catch (NumberFormatException nfe) {
			return null;
		}
	}
	
	public Boolean toBoolean(String value) {
		if (value == null) return false;
		try {
			return Boolean.parseBoolean(value);
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}
	
	public Double toDouble(String value) {
		if (value == null) return null;
		try {
			logger.trace("Parsing Double value: {}", value);
			return Double.parseDouble(value);
		}
		catch (NumberFormatException nfe) {
			logger.trace("Failed to parse Double value", nfe);
			return null;
		}
	}
	
	public String getRangeLower(String value) {
		// Splits at the first comma and trims, so " 1 , 5" gives "1". A leading comma means the
		// lower bound is open and returns null.
		if (value.startsWith(",")) return null;
		return value.substring(0, value.indexOf(',')).trim();
	}
	
	public String getRangeUpper(String value) {
		// A trailing comma means the upper bound is open and returns null. Otherwise the text
		// after the first comma is trimmed and returned.
		if (value.endsWith(",")) return null;
		return value.substring(value.indexOf(',') + 1).trim();
	}
	
	public boolean isRange(String value) {
		
		if (value.indexOf(",") == -1) {
			return false;
		}
		
		String[] parts = value.split(",");
		
		// A third comma-separated part is an error rather than a non-range, so "1,2,3" stops
		// parsing here.
		if (parts.length > 2) {
			throw new ParsingException("Too many values in range filter: " + parts.length);
		}
		
		return parts.length == 1 || parts.length == 2;
		
	}
	
	public boolean isString(String value) {
		
		boolean startsWithQuote = value.startsWith("\"") || value.startsWith("\'");
		boolean endsWithQuote = value.endsWith("\"") || value.endsWith("\'");
		
		// The opening and closing quote marks need not match, so a value that opens with ' and
		// closes with " still counts. The length check keeps a lone quote mark from counting.
		return value.length() > 1 && startsWithQuote && endsWithQuote;
		
	}
	
	protected boolean isObject(String value) {
		// Requires a "{" followed later by a ":" and at least one character before a "}". This is
		// what separates JSON objects from date expressions, which carry no colon.
		Pattern pattern = Pattern.compile("\\{.*:.+\\}");
		Matcher matcher = pattern.matcher(value);
		return matcher.find();
	}
	
	protected DataObject toObject(String value) {
		
		if (Objects.isNull(value)) {
			return null;
		}
		// Surrounding quotes are removed before JSON parsing.
		if (StringUtils.hasQuotes(value)) {
			value = StringUtils.unQuote(value);
		}
		try {
			return ObjectMapperFactory.get().readValue(value, DataObject.class);
		}
		catch (IOException ex) {
			// A JSON failure yields null, which makes parse log an error and try the other value
			// forms.
			logger.trace("Unable to convert {} into a {}", value, DataObject.class.getName());
		}
		
		return null;
		
	}
	
}
