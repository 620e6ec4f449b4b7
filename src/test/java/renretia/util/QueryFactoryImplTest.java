/*
 * Tests QueryFactoryImpl. It reads a Query from a URL or a parameter map and writes it back as a
 * query string, URL or map. It also replaces one parameter inside a query string and clones
 * queries. Round trips of read, write and read again show what survives. Transient parameters and
 * hidden filters show what writing leaves out, and clone checks show which parts are shared and
 * which are copied.
 */
package renretia.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Sort;
import renretia.model.auth.User;
import renretia.model.values.Range;
import renretia.search.rewrite.QueryRewriting;

class QueryFactoryImplTest {

    private final QueryFactoryImpl factory = new QueryFactoryImpl();

    @Test
    void queryUrlIsReadWrittenAndReadAgain() {
        // '+' decodes to a space, "-date" gives a descending sort on date, and "size[10,20]" gives
        // a Long range.
        Query query = factory.fromUrl("/search?q=annual+report&f=type[\"pdf\"]&f=size[10,20]&s=-date&p=3");

        assertEquals("/search", query.getTarget());
        assertEquals("annual report", query.getValue().getActual());
        assertEquals(List.of(new Filter<>("type", "pdf"), new Filter<>("size", new Range<>(10L, 20L))), query.getFilters());
        assertEquals(List.of(new Sort("date", Sort.Order.DESCENDING)), query.getSorts());
        assertEquals(3, query.getPage());

        Query reread = factory.fromUrl(factory.getQueryURL(query));
        assertEquals(query, reread);
        assertEquals(query.getFilters(), reread.getFilters());
    }

    @Test
    void everyParameterIsReadAndWrittenBack() {
        // "q" sets the display and "mq" the searched text, and "t" set to "all" gives
        // ALL_WORDS_MUST_MATCH. Repeated "c" entries named "k" collect into a list. In "x[[1]]"
        // the inner brackets stay in the value. The loop at 381 demands that each key is written
        // back as the same array.
        Map<String, String[]> params = Map.of(
                "q", new String[]{"shown"}, "mq", new String[]{"searched"}, "t", new String[]{"all"},
                "rpp", new String[]{"20"}, "max", new String[]{"50"}, "fi", new String[]{"title,date"},
                "fa", new String[]{"type"}, "v", new String[]{"grid"}, "co", new String[]{"news"},
                "c", new String[]{"k[a]", "k[b]", "x[[1]]"});
        Query query = factory.fromParameters(params);
        // A parameter added after reading is also written, under its own name.
        query.addOtherParameter("other", "o");

        assertEquals("shown", query.getValue().getDisplay());
        assertEquals("searched", query.getValue().getActual());
        assertEquals(Query.Type.ALL_WORDS_MUST_MATCH, query.getType());
        assertEquals(20, query.getResultsPerPage());
        assertEquals(50, query.getMaxResults());
        assertEquals(List.of("a", "b"), query.getCustomParameters().get("k"));
        assertEquals("[1]", query.getCustomParameters().getParameterValue("x"));

        Map<String, String[]> written = factory.toParameters(query);
        for (Map.Entry<String, String[]> param : params.entrySet()) {
            assertArrayEquals(param.getValue(), written.get(param.getKey()), param.getKey());
        }
        assertArrayEquals(new String[]{"o"}, written.get("other"));
    }

    @Test
    void transientParametersAreLeftOutUnlessAsked() {
        Query query = factory.fromUrl("?q=a&p=2&c=k[v]");
        // A custom parameter is named "c.k" in the transient set. Passing true brings back the
        // transient "p", but the custom "k" and the other parameter "o" stay out. The URL form
        // prefixes "/search/?".
        query.getTransientParameters().add("p");
        query.getTransientParameters().add("c.k");
        query.addOtherParameter("o", "x", true);

        assertEquals("q=a", factory.getQueryString(query));
        assertEquals("q=a&p=2", factory.getQueryString(query, true));
        assertEquals("/search/?q=a&p=2", factory.getQueryURL(query, "search", true));

        // After setPage the page is written again without passing true.
        query.setPage(3);
        assertEquals("q=a&p=3", factory.getQueryString(query));
    }

    @Test
    void setParameterReplacesAnExistingValueOrAppends() {
        // An existing "p" is replaced where it stands and keeps the "&amp;" separator. A missing
        // one is appended with a plain "&".
        assertEquals("p=4&amp;q=a", factory.setParameter("p=2&amp;q=a", "p", "4"));
        assertEquals("q=a&amp;p=4", factory.setParameter("q=a&amp;p=2", "p", "4"));
        assertEquals("q=a&p=4", factory.setParameter("q=a", "p", "4"));
    }

    @Test
    void cloneCopiesFiltersUserAndTargetAndResetStartsAtPageOne() {
        Query query = factory.fromUrl("/search?q=a&f=type[\"pdf\"]&p=3");
        User user = new User("u1");
        query.setUser(user);
        query.addFilter(Filter.create("secret", "x", true));

        // The clone equals the original, holds the same User instance, keeps the target, and has
        // filters that are equal to the original ones but are new objects. getFilters(true) also
        // lists the filter created hidden.
        Query clone = factory.clone(query);
        assertEquals(query, clone);
        assertSame(user, clone.getUser());
        assertEquals("/search", clone.getTarget());
        assertEquals(query.getFilters(), clone.getFilters());
        assertNotSame(query.getFilters().get(0), clone.getFilters().get(0));
        assertTrue(clone.getFilters(true).get(1).isHidden());

        // cloneAndReset sets page 1 on the copy only. The hidden filter never appears in the
        // written query string.
        Query reset = factory.cloneAndReset(query);
        assertEquals(1, reset.getPage());
        assertEquals(3, query.getPage());
        assertFalse(factory.getQueryString(reset).contains("secret"));
    }

    @Test
    void cloneHasATransientSetOfItsOwnAndCloningAReadOnlyViewGivesAModifiableQuery() {
        Query query = factory.fromUrl("/search?q=report&p=3&rpp=20&f=type[\"pdf\"]");
        query.getTransientParameters().addAll(List.of("rpp", "p"));

        // The reset clone drops "p" from its transient set while the original keeps both names, so
        // the two sets are separate objects.
        Query reset = factory.cloneAndReset(query);
        assertEquals(Set.of("rpp", "p"), query.getTransientParameters());
        assertEquals(Set.of("rpp"), reset.getTransientParameters());

        // The clone of the query returned by QueryRewriting.addFilter accepts a further filter.
        // "year[2020]" parses to a Long.
        Query clone = factory.clone(QueryRewriting.addFilter(query, new FilterParserImpl().parse("year[2020]")));
        assertEquals(List.of(new Filter<>("type", "pdf"), new Filter<>("year", 2020L)), clone.getFilters());
        clone.addFilter(new Filter<>("lang", "en"));
        assertEquals(3, clone.getFilters().size());
    }
}
