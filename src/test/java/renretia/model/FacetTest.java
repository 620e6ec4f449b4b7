/*
 * Tests Facet's counts, lookups and shallow copy, FacetFilter's comparators and deep copy, and
 * Filter's matching and factory. The filter helper always uses field "type", with the given value
 * and count.
 */
package renretia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FacetTest {

    private static FacetFilter filter(String value, long count) {
        FacetFilter filter = new FacetFilter();
        filter.setField("type");
        filter.setValue(new Value<>(value));
        filter.setCount(count);
        return filter;
    }

    @Test
    void countsFollowFiltersAddedAndRemoved() {
        Facet facet = new Facet();
        FacetFilter pdf = filter("pdf", 3);
        FacetFilter doc = filter("doc", 5);
        facet.addFilter(pdf);
        facet.addFilter(doc);
        // Max is 5 and the sum is 3 + 5 = 8; after doc is removed both drop to 3, so removal
        // updates the counts.
        assertEquals(5, facet.getMaxCount());
        assertEquals(8, facet.getSumOfCounts());
        assertSame(doc, facet.getFilter("doc"));

        facet.removeFilter(doc);
        assertEquals(3, facet.getMaxCount());
        assertEquals(3, facet.getSumOfCounts());
        assertFalse(facet.hasFilter("doc"));
    }

    @Test
    void minCountIsTheLeastFilterCountAndZeroWhenEmpty() {
        Facet facet = new Facet();
        FacetFilter low = filter("c", 2);
        FacetFilter mid = filter("a", 3);
        FacetFilter high = filter("b", 5);
        facet.addFilter(mid);
        facet.addFilter(high);
        facet.addFilter(low);
        // The minimum is 2 even though the filter with count 2 was added last.
        assertEquals(2, facet.getMinCount());

        facet.removeFilter(low);
        assertEquals(3, facet.getMinCount());
        facet.removeFilter(mid);
        facet.removeFilter(high);
        // An empty facet reports 0 for both the minimum and the maximum, not an extreme value.
        assertEquals(0, facet.getMinCount());
        assertEquals(0, facet.getMaxCount());
    }

    @Test
    void facetCopyIsShallowAndFacetFilterCopyIsDeep() {
        Facet facet = new Facet();
        facet.setId("type");
        facet.setField("type");
        FacetFilter parent = filter("pdf", 3).addRelatedFilter(filter("a4", 1));
        parent.getFacts().setValue("rank", 2);
        facet.addFilter(parent);

        // The copy is equal and shares the same FacetFilter objects, but it has its own list, so
        // adding "doc" to the copy leaves the original with one filter.
        Facet copy = facet.copy();
        assertEquals(facet, copy);
        assertSame(parent, copy.getFilters().get(0));
        copy.addFilter(filter("doc", 1));
        assertEquals(1, facet.getFilters().size());

        // A FacetFilter copy gets new related filters and its own facts, so setting rank 9 on the
        // copy leaves the original at [2].
        FacetFilter filterCopy = parent.copy();
        assertEquals(parent, filterCopy);
        assertNotSame(parent.getRelatedFilters().get(0), filterCopy.getRelatedFilters().get(0));
        filterCopy.getFacts().setValue("rank", 9);
        assertEquals(List.of(2), parent.getFacts().get("rank"));
    }

    @Test
    void comparatorsOrderByCountOrDisplay() {
        List<FacetFilter> filters = new ArrayList<>(List.of(filter("b", 1), filter("C", 7), filter("a", 4)));

        // The count comparator sorts by descending count by default (C with 7) and by ascending
        // count with ASC (b with 1).
        filters.sort(FacetFilter.getCountComparator());
        assertEquals("C", filters.get(0).getValue().getActual());
        filters.sort(FacetFilter.getCountComparator(Filter.Order.ASC));
        assertEquals("b", filters.get(0).getValue().getActual());
        filters.sort(Filter.getAlphabeticalComparator(Filter.Order.DESC));
        assertEquals("C", filters.get(0).getValue().getActual());
        // The alphabetical order ignores case: plain String order would put "C" before "a", but
        // "a" comes first here.
        filters.sort(Filter.getAlphabeticalComparator());
        assertEquals("a", filters.get(0).getValue().getActual());
    }

    @Test
    void filterMatchesAnyValueOfTheResultsField() {
        // The field holds "a" and "b"; a filter matches if any value matches, and never matches if
        // the field name differs.
        Result result = new Result("r1", new Field<>("tag", "a", "b"));

        assertTrue(new Filter<>("tag", "b").matches(result));
        assertFalse(new Filter<>("tag", "c").matches(result));
        assertFalse(new Filter<>("other", "a").matches(result));
    }

    @Test
    void createSetsHiddenOptionalExcludeAndGroup() {
        // The last two arguments give optional "field" and group 3; toString shows exclude as "-"
        // and the group in parentheses, and leaves out hidden.
        Filter filter = Filter.create("f", "v", true, true, "field", 3);

        assertTrue(filter.isHidden());
        assertTrue(filter.isExclude());
        assertEquals(Filter.Optional.FIELD, filter.getOptional());
        assertEquals(3, filter.getGroup());
        assertEquals("-f(3)[\"v\"]", filter.toString());
        assertEquals(Filter.Optional.VALUE, Filter.create("f", "v", false, "value").getOptional());
        // "value" maps to VALUE, and an unknown optional name throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Filter.create("f", "v", false, "sometimes"));
    }
}
