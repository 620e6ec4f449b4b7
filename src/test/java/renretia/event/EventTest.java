/*
 * Checks where ResponseEvent finds its query and user, and that ApplicationAlertEvent keeps its
 * context entries and its message.
 */
package renretia.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import org.junit.jupiter.api.Test;

import renretia.model.Query;
import renretia.model.Response;
import renretia.model.auth.User;

class EventTest {

    @Test
    void responseEventTakesTheUserFromTheQueryOrTheResponsesQuery() {
        User asker = new User("asker");
        Query query = new Query();
        query.setUser(asker);
        Response response = new Response();
        response.setQuery(query);

        // Given only a response, the event takes the response's query and then that query's user.
        ResponseEvent fromResponse = new ResponseEvent(response, null);
        assertSame(query, fromResponse.getQuery());
        assertSame(asker, fromResponse.getUser());

        Query other = new Query();
        other.setUser(new User("other"));
        // A query passed directly wins over the response's query, so the user id is "other" and
        // not "asker".
        assertEquals("other", new ResponseEvent(Map.of(), response, other).getUser().getId());
        // With no response and no query, getUser gives null instead of throwing.
        assertNull(new ResponseEvent(null, null).getUser());
    }

    @Test
    void alertEventHoldsItsContextEntriesAndMessage() {
        ApplicationAlertEvent event = new ApplicationAlertEvent(Map.of("platform", "engine"), "down");

        assertEquals("engine", event.get("platform"));
        assertEquals("down", event.getMessage());
    }
}
