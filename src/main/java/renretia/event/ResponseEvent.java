/*
 * An event that wraps a response together with the query and the user it answers. The shorter
 * constructors fill any missing query or user from the response's own query, so callers can pass
 * only what they have.
 */
package renretia.event;

import java.util.Collections;
import java.util.Map;

import renretia.model.Query;
import renretia.model.Response;
import renretia.model.auth.User;

public class ResponseEvent extends Event {

    protected Response response;
    protected User user;
    protected Query query;

    /**
     * Uses an empty context. When query is null it takes the response's query instead, so both can
     * still end up null.
     */
    public ResponseEvent(Response response, Query query) {
        this(Collections.EMPTY_MAP, response, (query != null) ? query : (response != null ? response.getQuery() : null));
    }

    /**
     * The user comes from the given query if there is one, else from the response's query, else it
     * is null. The query argument itself is passed on unchanged, even when it is null.
     */
    public ResponseEvent(Map<String, Object> context, Response response, Query query) {
        this(context, response, (query != null) ? query.getUser() : (response != null && response.getQuery() != null ? response.getQuery().getUser() : null), query);
    }

    public ResponseEvent(Map<String, Object> context, Response response, User user, Query query) {
        super(context);
        this.response = response;
        this.user = user;
        this.query = query;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
    
    public Query getQuery() {
        return query;
    }
    
    public void setQuery(Query query) {
        this.query = query;
    }

}
