/*
 * Checks the order and inputs of the query adapter's steps: each step appends a line to a list
 * that serves as the native query. It also checks that the response adapter fills a response from
 * a native result. The shared platform sets a default query, default facets, default fields and
 * title aliased as heading, so the tests can see defaults applied and alias names turned back into
 * platform fields. Batch content and data adapters are checked to keep input order, including on
 * an empty batch.
 */
package renretia.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Content;
import renretia.model.Fields;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Sort;
import renretia.model.messages.Message;

class AdaptersTest {

    /**
     * Plays a caller's part: each step writes what it was given into the native query, a list.
     */
    static class LoggingQueryAdapter extends AbstractQueryAdapter<List<String>> {
        @Override
        protected List<String> init(Query query) {
            // The list made here is the native query that each later step receives and map
            // returns.
            return new ArrayList<>();
        }

        @Override
        protected void setQuery(Query query, List<String> log, boolean isDefaultQuery) {
            log.add("query:" + query.getValue().getActual() + (isDefaultQuery ? " default" : ""));
        }

        @Override
        protected void setFields(Fields fields, List<String> log) {
            log.add("fields:" + fields.getFields());
        }

        @Override
        protected void setFacets(Query query, List<String> log, boolean isDefaultFacets) {
            log.add("facets:" + query.getFacets() + (isDefaultFacets ? " default" : ""));
        }

        @Override
        protected void setFilters(Query query, List<String> log) {
            log.add("filters:" + query.getFilters());
        }

        @Override
        protected void setSorts(Query query, List<String> log) {
            log.add("sorts:" + query.getSorts());
        }

        @Override
        protected void setSecurity(Query query, List<String> log) {
            log.add("security:" + query.getUser().getId());
        }

        @Override
        protected void custom(Query query, List<String> log) {
            log.add("custom");
        }
    }

    private static AbstractPlatform platform() {
        AbstractPlatform platform = new AbstractPlatform(new EventBus()) { };
        platform.setParameterValue("defaultQuery", "*");
        platform.setParameterValue("defaultFacets", "type,heading");
        platform.setParameterValue("fields", "id,title");
        platform.setParameterValue("aliases", "title=heading");
        return platform;
    }

    @Test
    void queryAdapterRunsEachStepInOrderWithDefaultsAndAliases() {
        Query query = new Query();
        // With this text the adapter falls back to the defaultQuery "*" and marks the query as
        // default. The filter and the sort use the alias heading rather than the field name.
        query.setValue("  ?! ");
        query.addFilter(new Filter<>("heading", "x"));
        query.addSort(new Sort("heading", Sort.Order.DESCENDING));

        List<String> log = new LoggingQueryAdapter().map(platform(), query);

        // Steps run as query, facets, fields, filters, sorts, security, custom. The alias heading
        // becomes title again in the default facets, the filter and the sort, and security sees
        // the anonymous user's id.
        assertEquals(List.of("query:* default", "facets:type,title default", "fields:[id, title]",
                "filters:[title[\"x\"]]", "sorts:[-title]", "security:anonymous", "custom"), log);
        assertTrue(query.isDefaultQuery());
        assertTrue(query.getTransientParameters().contains("fa"));
    }

    @Test
    void queryAdapterKeepsTheQuerysOwnTextFacetsFieldsAndSkipsTheDefaultSort() {
        Query query = new Query();
        query.setValue("report");
        query.setFacets("author");
        query.setFields("summary");

        List<String> log = new LoggingQueryAdapter().map(platform(), query);

        // The query's own text, facets and fields take the place of the defaults and no step is
        // flagged default. With no sorts on the query the sort step is not called, so no sorts
        // line appears.
        assertEquals(List.of("query:report", "facets:author", "fields:[summary]", "filters:[]",
                "security:anonymous", "custom"), log);
        assertFalse(query.isDefaultQuery());
    }

    @Test
    void responseAdapterFillsTheResponse() throws Exception {
        AbstractResponseAdapter<List<String>> adapter = new AbstractResponseAdapter<>() {
            @Override
            public long getHits(List<String> ids) {
                // Ten hits per id, so the two ids passed below give 20.
                return ids.size() * 10L;
            }

            @Override
            public long getQueryTime(List<String> ids) {
                return 7;
            }

            @Override
            public void setResults(Response response, List<String> ids) {
                ids.forEach(id -> response.addResult(new Result(id)));
            }

            @Override
            public void setFacets(Response response, List<String> ids) {
            }

            @Override
            public void setSuggestions(Query query, Response response, List<String> ids) {
                response.addMessage(new Message());
            }

            @Override
            public void custom(Response response, List<String> ids) {
                response.addFact("engine", "list");
            }
        };
        AbstractPlatform platform = platform();
        Query query = new Query();
        query.setPage(2);
        Response response = new Response();

        // map sets the platform and query on the response, takes hits and query time from the
        // adapter, copies the query's page, and runs the result, suggestion and custom steps.
        adapter.map(platform, query, response, List.of("a", "b"));

        assertSame(platform, response.getPlatform());
        assertSame(query, response.getQuery());
        assertEquals(20, response.getHits().getActual());
        assertEquals(7, response.getQueryTime());
        assertEquals(2, response.getPage());
        assertEquals("b", response.getResults().get(1).getId());
        assertTrue(response.hasMessages());
        assertEquals("list", response.getFacts().getFirst("engine"));
    }

    @Test
    void batchAdaptersMapEachItemInOrder() {
        AbstractContentAdapter<String> contents = new AbstractContentAdapter<>() {
            @Override
            public String map(Platform platform, Content content) {
                return content.getId();
            }
        };
        AbstractDataAdapter<Integer, String> data = new AbstractDataAdapter<>() {
            @Override
            public String map(Platform platform, Integer item) {
                return "#" + item;
            }
        };

        // Outputs keep the order of the inputs: b before a, 2 before 1.
        assertEquals(List.of("b", "a"), contents.mapBatch(platform(), new Content("b"), new Content("a")));
        assertEquals(List.of("#2", "#1"), data.mapBatch(platform(), 2, 1));
        // An empty batch gives an empty list.
        assertTrue(data.mapBatch(platform()).isEmpty());
    }
}
