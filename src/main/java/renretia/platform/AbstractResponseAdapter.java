/*
 * Fills a platform-neutral Response from an engine response of type T through a fixed order of
 * hooks: query, hits, query time, page, results, facets, suggestions and custom. The platform is
 * stored and attached to the response first so every hook can read it. By default the query is set
 * on the response as given.
 */
package renretia.platform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Query;
import renretia.model.Response;

public abstract class AbstractResponseAdapter<T> implements ResponseAdapter<T> {

    private final static Logger logger = LoggerFactory.getLogger(AbstractResponseAdapter.class);

    protected Platform platform;

    @Override
    public void map(Platform platform, Query query, Response response, T engineResponse) throws Exception {

        this.platform = platform;
        response.setPlatform(platform);

        setQuery(query, response);
        response.setHits(getHits(engineResponse));
        response.setQueryTime(getQueryTime(engineResponse));
        response.setPage(getPage(query, engineResponse));
        setResults(response, engineResponse);
        setFacets(response, engineResponse);
        setSuggestions(query, response, engineResponse);
        custom(response, engineResponse);

    }

    public void setQuery(Query query, Response response) {
        response.setQuery(query);
    }

    public abstract long getHits(T engineResponse);

    public abstract long getQueryTime(T engineResponse);

    /**
     * Echoes the requested page; overriding lets the engine's own page win.
     */
    public long getPage(Query query, T engineResponse) {
        return query.getPage();
    }

    public abstract void setResults(Response response, T engineResponse);

    public abstract void setFacets(Response response, T engineResponse);

    public abstract void setSuggestions(Query query, Response response, T engineResponse) throws Exception;

    public abstract void custom(Response response, T engineResponse) throws Exception;

}
