/*
 * Turns parsed filter text into boolean expressions through a builder that writes and, or and
 * exact filters as strings, then checks Query and QueryUtils on top of that. Filters from
 * FilterParserImpl go into TextQueryBuilder.build, whose nesting shows how filters are grouped by
 * group, field and optional marker. The later tests cover which filters a Query shows as groups,
 * the big-or query, and lookup and removal by field and value.
 */
package renretia.util.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.util.FilterParserImpl;

class QueryExpressionTest {

    /**
     * Plays a caller's part: writes and, or and exact filters as text.
     */
    static class TextQueryBuilder extends BooleanFilterQueryBuilder<String, String, String> {
        @Override
        protected String and(String q1, String q2) {
            return "(" + q1 + " AND " + q2 + ")";
        }

        @Override
        protected String or(String q1, String q2) {
            return "(" + q1 + " OR " + q2 + ")";
        }

        @Override
        protected String exactFilter(Filter filter) {
            // Writes field:value from the value's actual form, which is why the expected strings
            // read like x:a.
            return filter.getField() + ":" + filter.getValue().getActual();
        }
    }

    /**
     * Keeps the input order, which the expected nesting depends on.
     */
    private static List<Filter> parse(String... texts) {
        FilterParserImpl parser = new FilterParserImpl();
        return List.of(texts).stream().map(parser::parse).collect(Collectors.toList());
    }

    @Test
    void filtersBuildIntoABooleanExpressionByGroupFieldAndOptional() {
        List<Filter> filters = parse("x[\"a\"]", "x[\"b\"]", "x[\"c\"]*", "x[\"d\"]*", "~y[\"e\"]", "z(1)[\"g\"]", "w(2)[\"p\"*]");

        // x:a and x:b share a field and are ANDed; x:c and x:d, starred, are ORed together; the
        // tilde filter y:e is ORed onto everything before it; groups 1 and 2 are then ANDed on in
        // order.
        assertEquals("(((((x:a AND x:b) AND (x:c OR x:d)) OR y:e) AND z:g) AND w:p)", new TextQueryBuilder().build(filters));
        // An empty list gives null, not an empty expression.
        assertNull(new TextQueryBuilder().build(List.of()));
    }

    @Test
    void aGroupOfOnlyGroupLevelOptionalFiltersStartsItsOrChainFromTheFirst() {
        assertEquals("(a:x OR b:y)", new TextQueryBuilder().build(parse("~a[\"x\"]", "~b[\"y\"]")));
    }

    @Test
    void queryFilterGroupsHoldOnlyVisibleFilters() {
        Query query = new Query();
        query.addFilter(parse("x(0)[\"a\"]").get(0));
        // This filter in group 5 is left out of getFilterGroups, so only group 0 remains below.
        query.addFilter(Filter.create("secret", "s", true, false, Filter.Optional.NONE, 5));

        List<RefinementGroup> groups = new ArrayList<>(query.getFilterGroups());
        assertEquals(1, groups.size());
        assertEquals(0, groups.get(0).getGroup());
        assertEquals("x", groups.get(0).getFieldExpressions().iterator().next().getField());
    }

    @Test
    void bigOrQueryOrsHiddenFiltersOnOneField() {
        Query query = QueryUtils.bigOrQuery(List.of("a", "b"), "tag");

        // getFilters(true) returns the two filters bigOrQuery added, ORed on tag;
        // getFilters(false) returns none of them.
        assertEquals("(tag:a OR tag:b)", new TextQueryBuilder().build(query.getFilters(true)));
        assertTrue(query.getFilters(false).isEmpty());
        // A null value list gives a query with no filters rather than an error.
        assertTrue(QueryUtils.bigOrQuery(null, "tag").getFilters().isEmpty());
    }

    @Test
    void filtersAreFoundByFieldIgnoringCaseAndByValueOrDisplay() {
        List<Filter> filters = new ArrayList<>(parse("Type[\"pdf\"][\"PDF file\"]", "type[\"doc\"]", "type[\"pdf\"]"));

        // Fields match ignoring case, and the value may match the display text, also ignoring
        // case, so pdf file finds the first filter.
        assertSame(filters.get(0), QueryUtils.getFilter(filters, "type", "pdf file"));
        assertTrue(QueryUtils.hasFilter(filters, "TYPE", "doc"));
        assertFalse(QueryUtils.hasFilter(filters, "type", "doc", true, false));
        assertEquals(3, QueryUtils.getFiltersForField(filters, "type").size());

        // Only the first type:pdf match is removed, and the rest equal freshly parsed filters, so
        // Filter compares by content.
        assertTrue(QueryUtils.removeFilter(filters, "type", "pdf"));
        assertEquals(parse("type[\"doc\"]", "type[\"pdf\"]"), filters);
        assertFalse(QueryUtils.removeFilter(filters, "size", "pdf"));
    }
}
