/*
 * Creates, copies and converts Query objects to and from request-parameter maps, URLs and query
 * strings. Most conversions have an overload taking a preserveParameters flag, and getQueryURL can
 * also take a base string.
 */
package renretia.search;

import java.util.Map;

import renretia.model.Query;

public interface QueryFactory {
	
	Query createQuery();
	
	Query fromParameters(Map<String, String[]> parameters);
	
	Query fromParameters(Map<String, String[]> parameters, boolean preserveParameters);
	
	Map<String, String[]> toParameters(Query query);
	
	Map<String, String[]> toParameters(Query query, boolean preserveParameters);
	
	Query clone(Query query);
	
	Query cloneAndReset(Query query);
	
	String getQueryURL(Query query);
	
	String getQueryURL(Query query, String base);
	
	String getQueryURL(Query query, String base, boolean preserveParameters);
	
	String getQueryString(Query query);
	
	String getQueryString(Query query, boolean preserveParameters);
	
	Query fromUrl(String url);
	
	String setParameter(String url, String parameter, String value);

}
