/*
 * Drives the shared platform base classes through ListPlatform, an in-memory search over numbered
 * report results. It checks what validate does to a response: it clamps a page past the last one,
 * switches to a spelling suggestion when nothing matches, and renames fields to their aliases. It
 * also covers load and hits, which run their own searches, the choice of collection from
 * parameters, the read-only defaults and unsupported operations of a bare AbstractPlatform, and
 * date and numeric fields. Each setting goes in through setParameterValue before the search it
 * affects.
 */
package renretia.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import renretia.model.Content;
import renretia.model.Field;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.messages.Message;
import renretia.model.messages.QuerySuggestion;

class AbstractPlatformTest {

    /**
     * Plays a caller's part: searches a list of results by title text and filters.
     */
    static class ListPlatform extends AbstractFieldTypePlatform {

        final List<Result> items = new ArrayList<>();
        /**
         * Records every query passed to search, in order, so tests can count and inspect the extra
         * searches that validate, load and hits run.
         */
        final List<Query> searched = new ArrayList<>();
        /**
         * Maps a query text to the suggestion handed to validate; a text with no entry passes
         * null.
         */
        final Map<String, String> suggestions = new HashMap<>();

        ListPlatform(int count) {
            super(new EventBus());
            // Results are r1 to rN, each with an id field equal to its id and a title "report N",
            // so the text "report" matches every one of them.
            for (int i = 1; i <= count; i++) {
                items.add(new Result("r" + i, new Field<>("id", "r" + i), new Field<>("title", "report " + i)));
            }
        }

        @Override
        public Response search(Query query) {
            searched.add(query);
            String text = query.getValue().getActualAsString();
            // A hit is an item whose title contains the query text and that matches every filter
            // on the query.
            List<Result> hits = items.stream()
                    .filter(r -> r.getFields().get("title").toString().contains(text))
                    .filter(r -> query.getFilters().stream().allMatch(f -> f.matches(r)))
                    .collect(Collectors.toList());
            Response response = new Response();
            response.setQuery(query);
            // The hit count is the full match count, set before the page is cut. validate needs it
            // to compare the requested page with the pages available.
            response.setHits(hits.size());
            hits.stream().skip(query.getOffset()).limit(query.getResultsPerPage()).forEach(response::addResult);
            // validate may clamp the page, search again with the suggestion or rename fields, so
            // one call here can add more than one entry to searched.
            return validate(query, response, suggestions.get(text));
        }
    }

    private static Query query(String text, long page) {
        Query query = new Query();
        query.setValue(text);
        query.setPage(page);
        return query;
    }

    @Test
    void validateClampsAPagePastTheLastWithAWarning() {
        ListPlatform platform = new ListPlatform(25);

        // 25 results at 10 per page give 3 pages. Page 5 is therefore clamped to 3, whose slice
        // holds r21 to r25, and a WARN message names both numbers.
        Response response = platform.search(query("report", 5));
        assertEquals(3, response.getQuery().getPage());
        assertEquals(List.of("r21", "r22", "r23", "r24", "r25"),
                response.getResults().stream().map(Result::getId).collect(Collectors.toList()));
        Message warning = response.getMessages("WARN").get(0);
        assertEquals("Requested 5 pages when only 3 are available", warning.getLabel());

        // A pageLimit of 2 caps the pages below the 3 available, so page 3 falls to 2. Page 2 is
        // within the limit and gets no message.
        platform.setParameterValue("pageLimit", 2L);
        assertEquals(2, platform.search(query("report", 3)).getQuery().getPage());
        assertFalse(platform.search(query("report", 2)).hasMessages());
    }

    @Test
    void validateAutoCorrectsToTheSuggestionWhenNothingIsFound() {
        ListPlatform platform = new ListPlatform(3);
        platform.suggestions.put("reprot", "report");

        // "reprot" matches nothing, so validate searches again with "report". The query keeps
        // "reprot" as its display value and "report" as its actual value, and a spelling message
        // marked auto-corrected is added.
        Response response = platform.search(query("reprot", 1));
        assertEquals(3, response.getHits().getActual());
        assertEquals("report", response.getQuery().getValue().getActual());
        assertEquals("reprot", response.getQuery().getValue().getDisplay());
        QuerySuggestion suggestion = (QuerySuggestion) response.getMessages("spelling").get(0);
        assertEquals("report", suggestion.getLabel());
        assertTrue(suggestion.isAutoCorrected());
        assertTrue(response.getQuery().isAutoCorrected());

        // With autoCorrect off the suggestion is not followed, and the zero-hit response stands.
        platform.setParameterValue("autoCorrect", false);
        assertEquals(0, platform.search(query("reprot", 1)).getHits().getActual());
    }

    @Test
    void validateAutoCorrectsAtMostOncePerRequest() {
        ListPlatform platform = new ListPlatform(3);
        platform.suggestions.put("helo", "hallo");
        platform.suggestions.put("hallo", "hullo");

        // The corrected search for "hallo" also finds nothing and has a suggestion of its own. Yet
        // searched holds only two queries and there is one spelling message, so a correction is
        // not corrected again.
        Response response = platform.search(query("helo", 1));
        assertEquals(2, platform.searched.size());
        assertEquals(1, response.getMessages("spelling").size());
        assertEquals("hallo", response.getQuery().getValue().getActual());
    }

    @Test
    void validateRenamesFieldsToTheirAliases() {
        ListPlatform platform = new ListPlatform(1);
        // The aliases value takes field=alias pairs; here title is reported as heading.
        platform.setParameterValue("aliases", "title=heading");

        Response response = platform.search(query("report", 1));
        assertEquals(Set.of("id", "heading"), response.getResult("r1").getFields().keySet());
    }

    @Test
    void loadSearchesTheResultIdFieldAndHitsLeavesTheQueryAlone() {
        ListPlatform platform = new ListPlatform(3);
        platform.setParameterValue("resultIDField", "id");

        // load searches on the resultIDField with one result per page. An unknown id yields
        // content whose id is an empty string.
        Content content = platform.load("r2");
        assertEquals("r2", content.getId());
        assertEquals(1, platform.searched.get(0).getResultsPerPage());
        assertEquals("", platform.load("missing").getId());

        Query query = query("report", 1);
        // After hits, the caller's query still reports 10 results per page, while the query hits
        // searched with asked for 0.
        assertEquals(3, platform.hits(query));
        assertEquals(10, query.getResultsPerPage());
        assertEquals(0, platform.searched.get(2).getResultsPerPage());

        // The reported field names match the id and title fields of the results, and a platform
        // with no results reports none.
        assertEquals(Set.of("id", "title"), platform.getFields());
        assertTrue(new ListPlatform(0).getFields().isEmpty());
    }

    @Test
    void searchCommandRunsThePlatformsSearch() throws Exception {
        ListPlatform platform = new ListPlatform(2);
        Query query = query("report 2", 1);

        // SearchCommand hands the same query object to the platform's search and returns that
        // search's response.
        Response response = new SearchCommand(platform, query).call();
        assertSame(query, platform.searched.get(0));
        assertEquals("r2", response.getResults().get(0).getId());
    }

    @Test
    void collectionMustBeListedOrElseTheDefaultIsUsed() {
        ListPlatform platform = new ListPlatform(0);
        platform.setParameterValue("collection", "main");
        platform.setParameterValue("collections", "news,blogs");
        Query query = new Query();

        // With no collection on the query, the collection parameter is used. A query's own
        // collection counts only if it is in the comma list of collections, and "*" allows any.
        assertEquals("main", platform.getCollection(query));
        query.setCollection("news");
        assertEquals("news", platform.getCollection(query));
        query.setCollection("other");
        assertEquals("main", platform.getCollection(query));
        platform.setParameterValue("collections", "*");
        assertEquals("other", platform.getCollection(query));
    }

    @Test
    void flagsDefaultToReadOnlyAndUnsupportedOperationsThrow() {
        // An anonymous subclass that overrides nothing shows the base defaults.
        AbstractPlatform platform = new AbstractPlatform(new EventBus()) { };
        assertTrue(platform.isReadOnly());
        assertTrue(platform.webServiceEnabled());
        assertFalse(platform.webServiceDeleteEnabled());

        for (Executable operation : List.<Executable>of(
                () -> platform.search(new Query()), () -> platform.store(new Content()), () -> platform.update(),
                () -> platform.delete(new Query()), () -> platform.delete("id"), platform::prepareForStoring)) {
            // Each operation throws PLATFORM_OPERATION_NOT_SUPPORTED, and the exception carries
            // the platform it came from.
            PlatformException e = assertThrows(PlatformException.class, operation);
            assertEquals(PlatformException.Type.PLATFORM_OPERATION_NOT_SUPPORTED, e.getType());
            assertSame(platform, e.getPlatform());
        }

        platform.setParameterValue("readOnly", false);
        assertFalse(platform.isReadOnly());
        // Once readOnly is false, prepareForStoring returns without throwing.
        platform.prepareForStoring();
    }

    @Test
    void dateAndNumericFieldsComeFromParameters() {
        ListPlatform platform = new ListPlatform(0);
        platform.setParameterValue(AbstractFieldTypePlatform.DATE_FIELDS, "created,modified");
        platform.setParameterValue(AbstractFieldTypePlatform.NUMERIC_FIELDS, "size");

        assertTrue(platform.isDateField("modified"));
        // "date" counts as a date field although it is not in the parameter list, while a field
        // listed as numeric is not a date field.
        assertTrue(platform.isDateField("date"));
        assertFalse(platform.isDateField("size"));
        assertTrue(platform.isNumericField("size"));
        // Without the NUMERIC_FIELDS parameter, "size" is not numeric.
        assertFalse(new ListPlatform(0).isNumericField("size"));
    }
}
