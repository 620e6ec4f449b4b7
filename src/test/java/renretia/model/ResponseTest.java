/*
 * Tests how Response pages, indexes results, finds facets and messages, keeps facts and survives
 * serialization, and how Result and Field merge and compare values.
 */
package renretia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.messages.Message;

class ResponseTest {

    private static Message message(String type) {
        Message message = new Message();
        message.setType(type);
        return message;
    }

    @Test
    void responseAnswersPagesResultsFacetsMessagesAndFacts() {
        Response response = new Response();
        Query query = new Query();
        response.setQuery(query);
        response.setHits(25);
        Result result = new Result("r1");
        response.addResult(result);
        Facet facet = new Facet();
        facet.setId("f1");
        facet.setField("Type");
        response.addFacet(facet);
        response.addMessage(message("WARN"));
        response.addMessage(message("error"));
        response.addFact("took", 5);
        response.addFact("took", 6);

        // 25 hits at ten per page round up to 3 pages.
        assertEquals(3, response.getLastPage());
        assertSame(result, response.getResult("r1"));
        // Facet lookup ignores case, finding field "Type" with "type".
        assertEquals(List.of(facet), List.copyOf(response.getFacets("type").values()));
        // getMessages ignores case and accepts several types, but hasMessages is case-sensitive:
        // "WARN" is found and "warn" is not.
        assertEquals(1, response.getMessages("warn").size());
        assertEquals(2, response.getMessages("warn", "ERROR").size());
        assertTrue(response.hasMessages("WARN"));
        assertFalse(response.hasMessages("warn"));
        // Facts under the same name collect into a list, [5, 6].
        assertEquals(List.of(5, 6), response.getFacts().get("took"));
    }

    @Test
    void lastPageRoundsUpAndResultsAreIndexedAnew() throws Exception {
        Response response = new Response();
        response.setQuery(new Query());
        response.setHits(20);
        // Exactly 20 hits gives 2 pages, and 0 hits gives page 0.
        assertEquals(2, response.getLastPage());
        response.setHits(0);
        assertEquals(0, response.getLastPage());

        response.addResult(new Result("old"));
        // setResults rebuilds the id index, so "old" can no longer be found.
        response.setResults(List.of(new Result("new")));
        assertNull(response.getResult("old"));
        assertEquals("new", response.getResult("new").getId());

        // After Java serialization, lookup by id still works on the copy that is read back.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(response);
        }
        Response read = (Response) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("new", read.getResult("new").getId());
    }

    @Test
    void fieldValuesMergeIntoAResultsFieldOfTheSameName() {
        // A second field with the same name merges into the first, joined as "a, b, c".
        Result result = new Result("r1", new Field<>("tag", "a"));
        result.addField(new Field<>("tag", "b", "c"));
        Field<String> blank = new Field<>("empty", " ");
        result.addField(blank);

        assertEquals("a, b, c", result.getFields().get("tag").toString());
        assertTrue(result.getFields().get("tag").isMultiValued());
        // A value of only whitespace counts as no value.
        assertFalse(blank.hasValue());

        Field<String> field = new Field<>("tag", "a", "b");
        // setValue replaces both values with a single Value whose two parts are both "x".
        field.setValue((Object) "x");
        assertEquals(List.of(new Value<>("x", "x")), field.getValues());
        // Value("x") and Value("x", "x") hash the same.
        assertEquals(new Value<>("x").hashCode(), new Value<>("x", "x").hashCode());
    }
}
