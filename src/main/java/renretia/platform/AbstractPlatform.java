/*
 * Base for search platforms: it seeds default parameters, refuses search, store, update and delete
 * by throwing PlatformException until a subclass overrides them, and builds load, hits and
 * getFields on top of search. validate post-processes a search response, possibly re-running
 * search with a spelling suggestion or a clamped page, then maps field aliases. Settings such as
 * readOnly, pageLimit, collection and aliases are read from the inherited parameter store, and
 * equality adds the display name to the inherited comparison.
 */
package renretia.platform;

import com.google.common.eventbus.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Content;
import renretia.model.Filter;
import renretia.model.Parameter;
import renretia.model.Parameters;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.messages.Message;
import renretia.model.messages.QuerySuggestion;
import renretia.search.QueryFactory;
import renretia.util.JavaEncoder;
import renretia.util.QueryFactoryImpl;
import renretia.util.alias.AliasMapper;
import renretia.util.alias.AliasParameterMapper;
import renretia.util.query.QueryUtils;

public abstract class AbstractPlatform extends Parameters implements Platform {

    private final static Logger logger = LoggerFactory.getLogger(AbstractPlatform.class);

    protected String name;
    protected String host;

    protected EventBus eventBus;

    public AbstractPlatform(EventBus eventBus) {
        this(eventBus, true);
    }

    /**
     * Passing false leaves the parameters unset so a subclass can supply its own; the public
     * constructor always seeds them. A pageLimit of -1 disables the page cap in validate, since
     * only positive limits are applied.
     */
    protected AbstractPlatform(EventBus eventBus, boolean setDefaults) {
        this.eventBus = eventBus;

        if (setDefaults) {
            setParameter(new Parameter("host", ""));
            setParameter(new Parameter("defaultFacets"));
            setParameter(new Parameter("defaultQuery"));
            setParameter(new Parameter("spellCheck", true));
            setParameter(new Parameter("expandQuery", true));
            setParameter(new Parameter("autoCorrect", true));
            setParameter(new Parameter("pageLimit", -1l));
            setParameter(new Parameter("readOnly", true));
            setParameter(new Parameter("webservice-enabled", true));
            setParameter(new Parameter("fields"));
            setParameter(new Parameter("collection"));
            setParameter(new Parameter("collections"));
        }
    }

    public Response search(Query query) throws PlatformException {
        throw new PlatformException(PlatformException.Type.PLATFORM_OPERATION_NOT_SUPPORTED, this, null, "Platform does not support searching");
    }

    protected Response validate(Query query, Response response) {
        return validate(query, response, null);
    }

    /**
     * Fills in the query when the response lacks one, then may auto-correct, clamp the page and
     * apply aliases, each step possibly replacing the response.
     */
    protected Response validate(Query query, Response response, String suggestion) {

        if (response.getQuery() == null) {
            response.setQuery(query);
        }

        // Fires only when autoCorrect is on, the response's query is not already auto-corrected,
        // there were no hits, and a suggestion differs from the query text.
        if (getParameterBooleanValue("autoCorrect") && (!response.getQuery().isAutoCorrected()) && response.getHits().getActual() == 0 && suggestion != null && !suggestion.equals(response.getQuery().getValue().getActualAsString())) {
            QueryFactory queryFactory = new QueryFactoryImpl(new JavaEncoder());
            // The suggestion goes on a clone flagged as auto-corrected, so the caller's query
            // stays untouched and a response carrying the clone fails the not-yet-corrected check.
            Query suggestedQuery = queryFactory.clone(query);
            suggestedQuery.setValue(suggestion);
            suggestedQuery.setAutoCorrected(true);

            QuerySuggestion querySuggestion = new QuerySuggestion();
            querySuggestion.setType("spelling");
            querySuggestion.setLabel(suggestion);
            querySuggestion.setQuery(suggestedQuery);
            querySuggestion.setAutoCorrected(true);

            // Re-execute with correct query with old display
            response = this.search(queryFactory.clone(suggestedQuery));
            // The corrected response shows the user's original display text, with the suggestion
            // attached as a message.
            response.getQuery().getValue().setDisplay(query.getValue().getDisplay());
            response.addMessage(querySuggestion);
        }

        // If hits > 0 and results per page > 0, ensure page is not greater than last page

        if (response.getHits().getActual() > 0 && query.getResultsPerPage() > 0) {

            final long lastPage;

            // With pageLimit 10 and a last page of 25, lastPage becomes 10; with pageLimit -1 or
            // 40 it stays 25.
            if (getParameterLongValue("pageLimit") > 0 && getParameterLongValue("pageLimit") < response.getLastPage()) {
                lastPage = Math.min(response.getLastPage(), getParameterLongValue("pageLimit"));
            } else {
                lastPage = response.getLastPage();
            }

            if (query.getPage() > lastPage) {

                Message message = new Message();
                message.setLabel(String.format("Requested %d pages when only %d are available", query.getPage(), lastPage));
                message.setType("WARN");

                logger.warn("Requested page > available hits, resubmitting...");

                // The caller's query is changed in place, so page 12 with lastPage 10 is re-run as
                // page 10 and the caller's query keeps page 10.
                query.setPage(lastPage);

                response = this.search(query);
                response.addMessage(message);
            }
        }

        // Map aliased fields and values using the query fields properties (regex based)
        if (hasParameter("aliases")) {
            // Maps response field names and values to their aliased forms, the reverse of the
            // direction used when building queries.
            AliasMapper aliasMapper = new AliasParameterMapper(this, AliasParameterMapper.Direction.TO_ALIASED);
            response = aliasMapper.map(response);
        }

        return response;
    }

    public void store(Content... items) throws PlatformException {
        throw new PlatformException(PlatformException.Type.PLATFORM_OPERATION_NOT_SUPPORTED, this, null, "Platform does not support indexing");
    }

    @Override
    public void update(Content... items) throws PlatformException {
        throw new PlatformException(PlatformException.Type.PLATFORM_OPERATION_NOT_SUPPORTED, this, null, "Platform does not support partial index updates");
    }

    @Override
    public Content load(String uuid) throws PlatformException {

        // Looks up one item by filtering on the field named by the resultIDField parameter, asking
        // for a single result and no facets.
        Query query = new Query();
        query.addFilter(new Filter(getParameterStringValue("resultIDField"), uuid));
        query.setResultsPerPage(1);
        query.setFacetsEnabled(false);

        Response response = this.search(query);
        if (response == null || response.getResults() == null || response.getResults().isEmpty()) {
            // A null response, null results or no results yield an empty Content rather than null.
            return new Content();
        } else {
            return new Content(response.getResults().get(0));
        }
    }

    public void delete(Query query) throws PlatformException {
        throw new PlatformException(PlatformException.Type.PLATFORM_OPERATION_NOT_SUPPORTED, this, null, "Platform does not support deleting documents by query");
    }

    public void delete(String... ids) {
        throw new PlatformException(PlatformException.Type.PLATFORM_OPERATION_NOT_SUPPORTED, this, null, "Platform does not support deleting documents by their identifiers");
    }

    public String getId() {
        // The id is the current hash code, which combines the inherited hash with the name, so it
        // changes when the name changes.
        return Integer.toString(this.hashCode());
    }

    public String getName() {
        // Falls back to the id when no name was set.
        return name == null ? getId() : name;
    }

    public void setName(String displayName) {
        this.name = displayName;
    }

    /**
     * Returns the collection to query.
     * <p/>
     * If the query has no collection, the default collection for the platform is returned.
     * Otherwise the query's collection is returned if it is in the comma-delimited collections parameter;
     * a single value of * allows any collection. If it is not listed, the default collection is returned.
     *
     * @param query A Query object that may include a collection
     * @return The Collection that we should be querying for
     */

    public String getCollection(final Query query) {

        // With collections "news,blogs", a query collection "blogs" is returned while "sports"
        // falls back to the collection parameter.
        String collection = query.getCollection();

        if (collection != null && (!collection.isEmpty())) {
            if (hasParameter("collections")) {
                String[] collections = getParameterStringValue("collections").split(",");
                // If collection is in the list of collections then accept it, otherwise use default collection
                if (collections != null) {
                    if (collections.length == 1 && collections[0].equals("*")) {
                        return collection;
                    } else {
                        for (String collectionString : collections) {
                            if (collectionString.equals(collection)) {
                                return collection;
                            }
                        }
                    }
                }
            }
            return getParameterStringValue("collection");
        }

        return getParameterStringValue("collection");
    }

    // Read-only unless the readOnly parameter is set to false
    public boolean isReadOnly() {
        // A missing readOnly parameter means read-only, and the default constructor sets it to
        // true.
        boolean readOnly = true;

        if (hasParameter("readOnly")) {
            readOnly = getParameterBooleanValue("readOnly");
        }

        return readOnly;
    }

    // WebServiceEnabled means it is OK for webservice client to use as search source
    public boolean webServiceEnabled() {
        return getParameterBooleanValue("webservice-enabled");
    }

    // WebServiceDeleteEnabled means it is OK for webservice client to delete content
    public boolean webServiceDeleteEnabled() {
        return getParameterBooleanValue("webservice-delete-enabled");
    }

    public long hits(Query query) throws PlatformException {
        QueryFactory queryFactory = new QueryFactoryImpl(new JavaEncoder());
        // Works on a clone so the caller's query keeps its page size and facets; zero results per
        // page and disabled facets reduce the search to a hit count.
        Query hitQuery = queryFactory.clone(query);
        hitQuery.setResultsPerPage(0);
        hitQuery.setFacets("");
        hitQuery.setFacetsEnabled(false);
        Response response = this.search(hitQuery);

        // A null response counts as zero hits.
        return (response == null ? 0 : response.getHits().getActual());
    }

    public void reload() {
    }


    protected void prepareForStoring() {
        // Throws while isReadOnly is true, so writes stop before they start.
        if (isReadOnly()) {
            throw new PlatformException(PlatformException.Type.PLATFORM_OPERATION_NOT_SUPPORTED, this, null, "Platform does not support indexing");
        }
    }

    public Collection<String> getFields() {
        logger.debug("About to do a default search to analyse which fields are available");
        // Field names are taken from the first result of a single-result default query, so fields
        // absent from that result are not reported.
        List<Result> results = this.search(QueryUtils.singleResultDefaultQuery()).getResults();
        if (results.isEmpty()) {
            logger.error("No results for default query - unable to determine which fields are defined on this platform");
            return Collections.emptyList();
        }
        return results.get(0).getFields().keySet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractPlatform)) return false;
        // Equality needs the inherited comparison to pass and the names to match.
        if (!super.equals(o)) return false;

        AbstractPlatform that = (AbstractPlatform) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }
}
