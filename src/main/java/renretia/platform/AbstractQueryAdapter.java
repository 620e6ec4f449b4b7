/*
 * Turns a platform-neutral Query into an engine query of type T by calling hooks in a fixed order:
 * init, query text, facets, fields, filters, sorts, security, custom. It may first fill a default
 * query text and default facets into the Query itself, and when an aliases parameter exists it
 * maps aliased field names before the later hooks run. The platform passed to map is kept in a
 * field for hooks to read, so it reflects the latest map call.
 */
package renretia.platform;

import java.util.regex.Pattern;

import renretia.model.Fields;
import renretia.model.Query;
import renretia.util.alias.AliasMapper;
import renretia.util.alias.AliasParameterMapper;

public abstract class AbstractQueryAdapter<T> implements QueryAdapter<T> {

    private Platform platform;

    /**
     * Matches text made only of non-letter, non-digit, non-underscore characters, such as "?!" or
     * spaces, which counts as having no words.
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("^[^\\p{L}\\p{Digit}_]+$");

    @Override
    public T map(Platform platform, Query query) {

        this.platform = platform;
        // isDefaultQuery runs next as an argument and may replace the query text before setQuery
        // sees it, both on the query before alias mapping.
        T mappedQuery = init(query);

        // Set query object
        setQuery(query, mappedQuery, isDefaultQuery(query));

        String facets = this.getPlatform().getParameterStringValue("defaultFacets");

        // Map aliased fields and try to apply to query sorts, facets, results, and filters
        if (platform.hasParameter("aliases")) {
            AliasMapper aliasMapper = new AliasParameterMapper(platform, AliasParameterMapper.Direction.FROM_ALIASED);
            // Later steps use this mapped query, not the caller's original.
            query = aliasMapper.map(query);
            // Map facets separately as it is concatenated
            facets = aliasMapper.map(facets, ",");
        }

        // Set default facets
        setFacets(query, mappedQuery, isDefaultFacets(facets, query));

        // Request results back from the required fields
        setFields(getFields(query), mappedQuery);

        // Set filters
        setFilters(query, mappedQuery);

        // Set sorting
        if (!query.isDefaultSort()) {
            // Sorts are mapped only for a non-default sort.
            setSorts(query, mappedQuery);
        }

        // Set security
        setSecurity(query, mappedQuery);

        // Set custom platform specific parts of query
        custom(query, mappedQuery);

        return mappedQuery;
    }

    public Platform getPlatform() {
        return platform;
    }

    protected abstract T init(Query query);

    /**
     * Default queries fill in for empty, null or query strings with no
     * tokenised words
     * <p/>
     * Only set default query if query actual is null, "", or does not return token
     */

    protected boolean setDefaultQuery(String defaultQuery, Query query) {
        // The text is kept only if non-null, non-empty and holding a letter, digit or underscore;
        // otherwise the default replaces it with a null display and the query is flagged as
        // default.
        if (query.getValue() != null && query.getValue().getActual() != null && query.getValue().getActualAsString().length() != 0 && !WHITESPACE_PATTERN.matcher(query.getValue().getActualAsString()).matches()) {
            return false;
        } else {
            query.setValue(defaultQuery, null);
            query.setDefaultQuery(true);
            return true;
        }
    }

    protected abstract void setQuery(Query query, T mappedQuery, boolean isDefaultQuery);

    protected Fields getFields(Query query) {
        // Query fields win, then the platform's fields parameter, then an empty Fields.
        if (query != null && query.getFields() != null && !query.getFields().isEmpty()) {
            return new Fields(query.getFields());
        } else if (!this.platform.getParameterStringValue("fields").isEmpty()) {
            return new Fields(this.platform.getParameterStringValue("fields"));
        }
        return new Fields();
    }

    protected abstract void setFields(Fields fields, T mappedQuery);

    protected boolean setDefaultFacets(String defaultFacets, Query query) {
        // Applies only when facets are enabled and none or only blanks were given; the facets
        // parameter is then recorded as transient on the query.
        if ((query.getFacets() == null || query.getFacets().trim().equals("")) && query.isFacetsEnabled()) {
            query.setFacets(defaultFacets);
            query.getTransientParameters().add(Query.QueryParameter.FACETS.toString());
            return true;
        }
        return false;
    }

    protected abstract void setFacets(Query query, T mappedQuery, boolean isDefaultFacets);

    protected abstract void setFilters(Query query, T mappedQuery);

    protected abstract void setSorts(Query query, T mappedQuery);

    protected abstract void setSecurity(Query query, T mappedQuery);

    protected abstract void custom(Query query, T mappedQuery);

    protected boolean isDefaultQuery(Query query) {
        boolean isDefaultQuery = false;

        if (this.getPlatform().hasParameter("defaultQuery")) {
            isDefaultQuery = setDefaultQuery(this.getPlatform().getParameterStringValue("defaultQuery"), query);
        }

        return isDefaultQuery;
    }

    protected boolean isDefaultFacets(String facets, Query query) {
        boolean isDefaultFacets = false;

        if (this.getPlatform().hasParameter("defaultFacets")) {
            isDefaultFacets = setDefaultFacets(facets, query);

        }

        return isDefaultFacets;
    }
}
