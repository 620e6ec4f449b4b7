/*
 * Converts search queries to and from URL query strings and parameter maps, and clones queries.
 * toParameters is the hub: getQueryString writes its map out as text, and clone feeds it back
 * through fromParameters. fromUrl parses text into a map for fromParameters. Parameter names and
 * value formats written by toParameters must therefore match what fromParameters reads. After
 * construction the only state is the two final fields, and subclasses can change output through
 * the protected hooks.
 */
package renretia.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

import renretia.model.Filter;
import renretia.model.Parameter;
import renretia.model.Query;
import renretia.model.Sort;
import renretia.model.auth.AnonymousUser;
import renretia.search.QueryFactory;
import renretia.util.query.ParameterUtils;

/**
 * Straightforward implementation that creates {@link Query} objects, clones queries and generates the URL-encoded query
 * string. Subclass to customise how the URL is created.
 */
public class QueryFactoryImpl implements QueryFactory {

    /**
     * Separator used by the no-argument and Encoder constructors, both between query-string pairs
     * and before a pair appended by setParameter.
     */
    public static final String
            DEFAULT_PARAMETER_SEPARATOR = "&";
    /**
     * Written between pairs but never read back: fromUrl always splits on "&" after unescaping
     * HTML entities.
     */
    private final String parameterSeparator;
    private final Encoder encoder;

    /**
     * A custom separator always comes with a new JavaEncoder; no constructor takes both a
     * separator and an encoder.
     */
    public QueryFactoryImpl(final String parameterSeparator) {
        this.encoder = new JavaEncoder();
        this.parameterSeparator = parameterSeparator;
    }

    /**
     * Delegates to the Encoder constructor, which pairs the JavaEncoder with the default "&"
     * separator.
     */
    public QueryFactoryImpl() {
        this(new JavaEncoder());
    }

    public QueryFactoryImpl(Encoder encoder) {
        this.parameterSeparator = DEFAULT_PARAMETER_SEPARATOR;
        this.encoder = encoder;
    }

    @Override
    public Query createQuery() {
        return new Query();
    }

    @Override
    public String getQueryURL(Query query) {
        return getQueryURL(query, null);
    }

    @Override
    public String getQueryURL(Query query, String action) {
        return getQueryURL(query, action, false);
    }

    /**
     * Builds "path?query" where the path is either the normalised action or, when action is null,
     * the query's target.
     */
    @Override
    public String getQueryURL(Query query, String action, boolean includeTransient) {

        StringBuilder buf = new StringBuilder();
        // The action is given exactly one leading and one trailing slash where missing, e.g.
        // "search" becomes "/search/" and "/search/" stays as is.
        if (action != null) {
            if (!action.startsWith("/")) {
                buf.append("/");
            }
            buf.append(action);
            if (!action.endsWith("/")) {
                buf.append("/");
            }
        } else {
            buf.append(query.getTarget());
        }

        // The "?" is appended even when the query produces no parameters, so the result can end in
        // "?".
        buf.append("?");
        getQueryString(buf, query, includeTransient);
        return buf.toString();
    }

    @Override
    public String getQueryString(Query query) {
        return getQueryString(query, false);
    }

    @Override
    public String getQueryString(Query query, boolean includeTransient) {
        StringBuilder buf = new StringBuilder();
        getQueryString(buf, query, includeTransient);
        return buf.toString();
    }

    /**
     * Appends "key=value" pairs to buf in the map's insertion order; a null query adds nothing.
     */
    protected void getQueryString(StringBuilder buf, Query query, boolean includeTransient) {
        if (query != null) {
            boolean first = true;

            // Passing false leaves hidden filters out of generated URLs, unlike clone, which asks
            // for them.
            Map<String, String[]> params = toParameters(query, false);
            // Called once before any pair is written, so an override can add text to buf or change
            // the params map before it is read.
            prependtoUrlBeforeQueryString(buf, params);

            for (Map.Entry<String, String[]> param : params.entrySet()) {
                // Keys are compared exactly as toParameters wrote them; prefixed custom ("c.") and
                // other ("o.") transient names were already removed there.
                if (!includeTransient && query.getTransientParameters().contains(param.getKey())) {
                    continue;
                }

                // A multi-valued key is written as repeated pairs, e.g. FILTER with two values
                // gives two key=value pairs joined by the separator. An empty value array writes
                // nothing.
                for (String value : param.getValue()) {
                    String key = param.getKey();
                    // The first flag puts the separator only between pairs, never before the first
                    // or after the last.
                    if (first) {
                        first = false;
                    } else {
                        buf.append(parameterSeparator);
                    }
                    buf.append(encode(key));
                    buf.append("=");
                    buf.append(encode(value));
                }
            }
        }
    }

    /**
     * Hook for subclasses; the base class writes nothing here.
     */
    protected void prependtoUrlBeforeQueryString(StringBuilder buf, Map<String, String[]> params) {
        // no-op
    }

    @Override
    public String setParameter(String url, String param, String value) {
        // Lookbehind finds the key only at the start of the string or right after a literal
        // "&amp;". A key after a plain "&" is not found, so the pair is appended instead.
        // Pattern.quote makes regex characters in the name literal.
        String regex = "(?<=(&amp;|^)" + Pattern.quote(param) + "=)";
        // Example: setParameter("q=cat&amp;page=2", "page", "3") finds "page=" after "&amp;" and
        // gives "q=cat&amp;page=3".
        if (Pattern.compile(regex).matcher(url).find()) {
            // The value group stops at the next "&", so only the old value is replaced, but
            // replaceAll changes every matching occurrence of the key. quoteReplacement keeps "$"
            // and "\" in the new value literal; the value itself is not URL-encoded.
            return url.replaceAll(regex + "([^&]*)", Matcher.quoteReplacement(value));
        } else {
            // When the key is not found, the raw value is appended with this factory's separator,
            // whatever separators the URL already contains.
            return url.concat(parameterSeparator).concat(param).concat("=").concat(value);
        }
    }

    /**
     * Parses a URL or bare query string into a Query, keeping repeated keys as multiple values.
     */
    @Override
    public Query fromUrl(String url) {

        Map<String, List<String>> parameters = new HashMap<String, List<String>>();
        // HTML entities are unescaped before splitting, so "&amp;" separators become "&". The
        // split then always uses "&", whatever parameterSeparator this factory writes with.
        String decodedUrl = StringEscapeUtils.unescapeHtml4(url);
        // indexOf returns -1 when there is no "?", so the start becomes 0 and the whole string is
        // treated as the query string. For "/search?q=a&q=b" the start is 8.
        int queryStringStart = Math.max(0, decodedUrl.indexOf("?") + 1);
        String queryString = decodedUrl.substring(queryStringStart);
        // Splitting happens before URL-decoding, so a separator that is URL-encoded inside a value
        // does not split it. String.split drops trailing empty pieces, so a trailing "&" adds
        // nothing.
        for (String pair : queryString.split("&")) {
            int eq = pair.indexOf("=");
            // A pair with no "=" is kept as a key with an empty value rather than dropped.
            if (eq < 0) {
                // Key with no value
                addParameter(parameters, decode(pair), "");
            } else {
                String key = decode(pair.substring(0, eq));
                String value = decode(pair.substring(eq + 1));
                addParameter(parameters, key, value);
            }
        }

        // Collected lists become arrays because fromParameters takes the servlet-style String[]
        // map; HashMap gives no key order, and fromParameters does not depend on it.
        Map<String, String[]> actualParameters = new HashMap<String, String[]>(parameters.size());
        for (String key : parameters.keySet()) {
            final List<String> values = parameters.get(key);
            actualParameters.put(key, values.toArray(new String[values.size()]));
        }

        Query query = fromParameters(actualParameters);
        // The target is set only when a "?" was found. For "/search?q=a&q=b" it becomes "/search",
        // with q holding ["a", "b"].
        if (queryStringStart > 0) {
            String context = decodedUrl.substring(0, queryStringStart - 1);
            query.setTarget(context);
        }
        return query;

    }

    /**
     * Creates the value list on first sight of a key, so later values for the same key are added
     * in URL order.
     */
    private void addParameter(Map<String, List<String>> parameters, String key, String value) {
        if (!parameters.containsKey(key)) {
            parameters.put(key, new ArrayList<String>());
        }
        parameters.get(key).add(value);
    }

    /**
     * Rebuilds the copy through toParameters and fromParameters, then copies the state that the
     * parameter map does not carry. Returns null for a null query.
     */
    @Override
    public Query clone(Query query) {
        if (query != null) {
            // Hidden filters are requested so they reach the copy. Custom and other parameters
            // whose prefixed names are transient are skipped by toParameters, so they are not
            // carried over.
            Query q = fromParameters(toParameters(query, true));
            // Don't rely on fromParameters to keep the logged in user, it doesn't have one to set
            if (!(query.getUser() instanceof AnonymousUser)) {
                q.setUser(query.getUser());
            }
            // Don't rely on fromParameters to keep target
            q.setTarget(query.getTarget());

            if (query.getTransientParameters() != null) {
                q.setTransientParameters(new HashSet<String>(query.getTransientParameters()));
            }

            // Make a cloned copy rather than a reference to the same set of filters
            q.getFilters().clear();
            // Filters parsed back from strings are replaced by copies of the originals, so the
            // clone does not depend on filter text surviving a round trip.
            for (Filter f : query.getFilters()) {
                q.addFilter(f.copy());
            }
            // Copy the facts over
            q.setFacts(query.getFacts());

            // Copy grouping, default query and auto-correct settings
            q.setGroup(query.getGroup());
            // Group is set above because fromParameters(params) runs without grouping; the
            // default-query flag is not a URL parameter, so it is copied here.
            q.setDefaultQuery(query.isDefaultQuery());
            q.setAutoCorrected(query.isAutoCorrected());

            // Copy the facetsEnabled info
            q.setFacetsEnabled(query.isFacetsEnabled());

            return q;
        } else {
            return null;
        }
    }

    /**
     * Same as clone but the copy starts again at page 1, for example after the search terms or
     * filters change.
     */
    @Override
    public Query cloneAndReset(Query query) {
        Query q = clone(query);
        q.setPage(1);
        return q;
    }

    @Override
    public Query fromParameters(Map<String, String[]> params) {
        return fromParameters(params, false);
    }

    @Override
    public Query fromParameters(Map<String, String[]> params, boolean grouping) {
        return fromParameters(createQuery(), params, grouping);
    }

    /**
     * Fills the given query from a parameter map; keys are matched ignoring case, and any key not
     * recognised becomes an "other" parameter.
     */
    public Query fromParameters(Query query, Map<String, String[]> params, boolean grouping) {

        // Grouping resets the group to 0 before any parameter is applied.
        if (grouping) {
            query.setGroup(0);
        }

        for (Map.Entry<String, String[]> param : params.entrySet()) {

            // Most parameters use only their first value; FILTER, CUSTOM and unrecognised keys
            // read every value.
            String val = firstElement(param.getValue());

            if (param.getKey().equalsIgnoreCase(Query.QueryParameter.QUERY.toString()) || param.getKey().equalsIgnoreCase(Query.QueryParameter.MODIFIED_QUERY.toString())) {
                // When MODIFIED_QUERY is also present, QUERY holds the text the user sees and
                // MODIFIED_QUERY the text actually searched, mirroring toParameters. With QUERY
                // alone, it becomes the actual text. The containsKey check uses the exact
                // spelling, unlike the key match.
                if (param.getKey().equalsIgnoreCase(Query.QueryParameter.QUERY.toString()) && params.containsKey(Query.QueryParameter.MODIFIED_QUERY.toString())) {
                    query.getValue().setDisplay(val);
                } else {
                    query.getValue().setActual(val);
                }

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.TYPE.toString())) {
                // A TYPE value that matches none of the three types leaves the query's type
                // unchanged.
                if (val.equalsIgnoreCase(Query.Type.ALL_WORDS_MUST_MATCH.toString())) {
                    query.setType(Query.Type.ALL_WORDS_MUST_MATCH);
                } else if (val.equalsIgnoreCase(Query.Type.ANY_WORD_CAN_MATCH.toString())) {
                    query.setType(Query.Type.ANY_WORD_CAN_MATCH);
                } else if (val.equalsIgnoreCase(Query.Type.ADVANCED.toString())) {
                    query.setType(Query.Type.ADVANCED);
                }

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.RESULTS_PER_PAGE.toString())) {
                if (val != null && val.length() > 0) {
                    // Empty values are ignored, but a non-numeric value throws
                    // NumberFormatException from parseInt, or from parseLong below.
                    query.setResultsPerPage(Integer.parseInt(val));
                }

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.PAGE.toString())) {
                if (val != null && val.length() > 0) {
                    query.setPage(Integer.parseInt(val));
                }

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.MAX_RESULTS.toString())) {
                if (val != null && val.length() > 0) {
                    query.setMaxResults(Long.parseLong(val));
                }

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.FIELDS.toString())) {
                query.setFields(val);

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.FACETS.toString())) {
                query.setFacets(val);

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.SORTS.toString()) && params.get(Query.QueryParameter.SORTS.toString()) != null) {
                query.setSorts(val);

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.FILTER.toString()) && params.get(Query.QueryParameter.FILTER.toString()) != null) {
                // Every non-empty value becomes its own filter through the overridable
                // parseFilter.
                for (String f : param.getValue()) {
                    if (f != null && f.length() > 0) {
                        query.addFilter(parseFilter(f));
                    }
                }

            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.VIEW.toString())) {
                query.setView(val);
            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.COLLECTION.toString())) {
                query.setCollection(val);
            } else if (param.getKey().equalsIgnoreCase(Query.QueryParameter.CUSTOM.toString()) && params.get(Query.QueryParameter.CUSTOM.toString()) != null) {

                for (String c : param.getValue()) {
                    if (c != null && c.length() > 0) {
                        // Each value holds one encoded key and value; values that ParameterUtils
                        // cannot parse (null pair) are skipped.
                        KeyValuePair pair = ParameterUtils.parseKeyValue(c);
                        if (pair != null) {
                            query.addCustomParameter(pair.getKey().toString(), pair.getValue().toString());
                        }
                    }
                }

            } else {
                // All values are kept under the key exactly as received, so toParameters writes
                // them back under the same name.
                for (String other : param.getValue()) {
                    query.getOtherParameters().addParameterValue(param.getKey(), other);
                }
            }
        }
        return query;
    }

    @Override
    public Map<String, String[]> toParameters(Query query) {
        return toParameters(query, false);
    }

    @Override
    public Map<String, String[]> toParameters(Query query, boolean includeHiddenFilters) {

        // LinkedHashMap keeps insertion order, which becomes the order of pairs in generated query
        // strings.
        Map<String, String[]> params = new LinkedHashMap<String, String[]>();

        if (query != null) {

            // With display text, QUERY carries the display and MODIFIED_QUERY is added only when
            // the actual text differs. Example: display "colour", actual "color" gives both keys,
            // and reading them back restores both values.
            if (query.getValue().hasDisplay()) {
                params.put(Query.QueryParameter.QUERY.toString(), new String[]{query.getValue().getDisplay()});
                if (query.getValue().getActual() != null && !query.getValue().getActualAsString().equals(query.getValue().getDisplay())) {
                    params.put(Query.QueryParameter.MODIFIED_QUERY.toString(), new String[]{query.getValue().getActualAsString()});
                }
            } else if (!(query.isDefaultQuery())) {
                // A default query with no display text writes no QUERY parameter at all.
                params.put(Query.QueryParameter.QUERY.toString(), new String[]{query.getValue().getActualAsString()});
            }

            // Add the type only if it is different from the default
            if (query.getType() != Query.DEFAULT_TYPE) {
                params.put(Query.QueryParameter.TYPE.toString(), new String[]{query.getType().toString()});
            }

            // As with the type only add the page if it isn't the default
            if (query.getPage() > 1) {
                params.put(Query.QueryParameter.PAGE.toString(), new String[]{Long.toString(query.getPage())});
            }

            // Only add results per page if it isn't the default
            if (query.getResultsPerPage() != Query.DEFAULT_RESULTS_PER_PAGE) {
                params.put(Query.QueryParameter.RESULTS_PER_PAGE.toString(), new String[]{Long.toString(query.getResultsPerPage())});
            }

            // -1 means unset; a max equal to results per page is also left out, so reading back
            // does not restore that value.
            if (query.getMaxResults() > -1 && (query.getMaxResults() != query.getResultsPerPage())) {
                params.put(Query.QueryParameter.MAX_RESULTS.toString(), new String[]{Long.toString(query.getMaxResults())});
            }

            if (query.getFields() != null && query.getFields().length() > 0) {
                params.put(Query.QueryParameter.FIELDS.toString(), new String[]{query.getFields()});
            }

            if (query.getView() != null && query.getView().length() > 0) {
                params.put(Query.QueryParameter.VIEW.toString(), new String[]{query.getView()});
            }

            if (query.getCollection() != null && query.getCollection().length() > 0) {
                params.put(Query.QueryParameter.COLLECTION.toString(), new String[]{query.getCollection()});
            }

            if (query.getFacets() != null && query.getFacets().length() > 0) {
                params.put(Query.QueryParameter.FACETS.toString(), new String[]{query.getFacets()});
            }

            // Sorts are joined with commas into one value, which fromParameters hands whole to
            // setSorts.
            if (query.getSorts().size() > 0) {
                StringBuilder sortsAsString = new StringBuilder();
                for (Sort s : query.getSorts()) {
                    if (sortsAsString.length() > 0) {
                        sortsAsString.append(",");
                    }
                    sortsAsString.append(s.toString());
                }
                params.put(Query.QueryParameter.SORTS.toString(), new String[]{sortsAsString.toString()});
            }

            // Each filter becomes one value under FILTER, in list order, through the overridable
            // filterToString.
            List<Filter> filtersToAdd = query.getFilters(includeHiddenFilters);

            if (filtersToAdd.size() > 0) {
                String[] filterArray = new String[filtersToAdd.size()];
                for (int i = 0; i < filtersToAdd.size(); i++) {
                    filterArray[i] = filterToString(filtersToAdd.get(i));
                }
                params.put(Query.QueryParameter.FILTER.toString(), filterArray);
            }

            // Custom parameters marked transient under the "c." prefix are skipped
            if (query.getCustomParameters().getParameterList().size() > 0) {
                List<String> customParametersToAdd = new ArrayList<String>();

                for (Parameter p : query.getCustomParameters().getParameterList()) {
                    if (!query.getTransientParameters().contains("c." + p.getName())) {
                        for (Object o : p.getValues()) {
                            customParametersToAdd.add(ParameterUtils.keyValueToString(p.getName(), o));
                        }
                    }
                }

                // CUSTOM is put even when every custom parameter was transient; the empty array
                // then writes no pairs in getQueryString.
                params.put(Query.QueryParameter.CUSTOM.toString(), customParametersToAdd.toArray(new String[customParametersToAdd.size()]));

            }

            // Other parameters marked transient under the "o." prefix are skipped
            if (query.getOtherParameters().getParameterList().size() > 0) {
                for (Parameter p : query.getOtherParameters().getParameterList()) {
                    if (!query.getTransientParameters().contains("o." + p.getName())) {
                        String[] arr = new String[p.getValues().size()];
                        int i = 0;
                        for (Object obj : p.getValues()) {
                            arr[i++] = obj.toString();
                        }
                        // Other parameters go in last under their own names, so one sharing a name
                        // with a key written earlier replaces that entry.
                        params.put(p.getName(), arr);
                    }
                }
            }
        }
        return params;
    }

    /**
     * Override this to generate a customised string for every filter.
     */
    protected String filterToString(Filter filter) {
        // A null filter is written as an empty string, which fromParameters skips when reading
        // filters back.
        if (filter != null) {
            return filter.toString();
        }
        return "";
    }

    /**
     * Override this to create a customised filter from the given string.
     */
    protected Filter parseFilter(String filterStr) {
        // A new parser is created for each filter string.
        FilterParserImpl filterParser = new FilterParserImpl();
        return filterParser.parse(filterStr);
    }

    protected String encode(String s) {
        return encoder.encodeForURL(s);
    }

    protected String decode(String s) {
        return encoder.decodeFromURL(s);
    }

    /**
     * Returns null for a null or empty array, so callers must handle a missing first value.
     */
    private static final String firstElement(String[] arr) {
        return (arr == null || arr.length == 0 ? null : arr[0]);
    }

}
