/*
 * Tests the shared JSON mapper from ObjectMapperFactory. It checks the shape written for a
 * Response holding a Query and results, reads a Query back from its own JSON, and checks how a
 * Parameter is written. It also checks that a filter whose value is a JSON object survives a round
 * trip through a query URL.
 */
package renretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.DataObject;
import renretia.model.Field;
import renretia.model.Filter;
import renretia.model.Parameter;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Value;

class ObjectMapperFactoryTest {

    private final ObjectMapper mapper = ObjectMapperFactory.get();
    private final QueryFactoryImpl factory = new QueryFactoryImpl();

    @Test
    void writesAResponseAndReadsItsQueryBack() throws Exception {
        // The URL sets query text, a filter, a descending sort, page, results per page and a
        // custom parameter, so the read-back at 297 covers each of them.
        Query query = factory.fromUrl("/search?q=report&f=type[\"pdf\"]&s=-date&p=2&rpp=5&c=k[v]");
        Response response = new Response();
        response.setQuery(query);
        response.addResult(new Result("1",
                new Field<>("date", Date.from(Instant.parse("2020-01-02T03:04:05Z"))),
                new Field<>("title", new Value<>("a", "A"))));

        // Reading the output back into a tree lets checks go by path. A Date is written as UTC ISO
        // text with milliseconds, a display goes under "dsp", and the query text sits at
        // "/query/val".
        JsonNode json = mapper.readTree(mapper.writeValueAsString(response));
        JsonNode fields = json.at("/results/0/result/fields");
        assertEquals("2020-01-02T03:04:05.000Z", fields.at("/date/val/0").asText());
        assertEquals("A", fields.at("/title/val/0/dsp").asText());
        assertEquals("report", json.at("/query/val").asText());

        assertEquals(query, mapper.readValue(mapper.writeValueAsString(query), Query.class));
    }

    @Test
    void writesAParameterAsItsNameAndValues() throws Exception {
        // The name becomes the key. One value is written as a plain string, and a list as an
        // array.
        assertEquals("{\"k\":\"v\"}", mapper.writeValueAsString(new Parameter<>("k", "v")));
        assertEquals("{\"k\":[\"a\",\"b\"]}", mapper.writeValueAsString(new Parameter<>("k", List.of("a", "b"))));
    }

    @Test
    void objectFilterValueIsADataObjectThatRoundTripsThroughTheUrl() {
        // Braced JSON inside the brackets parses into a DataObject. It equals one built with the
        // int 1, so the number compares equal after parsing.
        Filter filter = new FilterParserImpl().parse("obj[{\"a\":\"b\",\"n\":1}]");
        DataObject expected = new DataObject();
        expected.put("a", "b");
        expected.put("n", 1);
        assertEquals(expected, filter.getValue().getActual());

        Query query = new Query();
        query.addFilter(filter);
        // getQueryURL followed by fromUrl must keep the DataObject equal.
        Query reread = factory.fromUrl(factory.getQueryURL(query));
        assertEquals(expected, reread.getFilters().get(0).getValue().getActual());
    }
}
