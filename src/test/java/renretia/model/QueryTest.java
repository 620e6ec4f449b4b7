/*
 * Tests Query's transient parameters, its sort rules, filter grouping and lookup, and its paging
 * and blank state.
 */
package renretia.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class QueryTest {

    @Test
    void settersDropATransientParameterOnlyWhenTheValueChanges() {
        Query query = new Query();
        // Custom parameters are named with "c." before their key, as "c.k" for key k.
        query.getTransientParameters().addAll(List.of("rpp", "fa", "c.k"));

        // 10 and "" are the values already held, so nothing changes and all three names stay
        // transient.
        query.setResultsPerPage(10);
        query.setFacets("");
        assertEquals(3, query.getTransientParameters().size());

        // Changed values drop "rpp" and "fa", and adding custom parameter k drops "c.k".
        query.setResultsPerPage(20);
        query.setFacets("type");
        query.addCustomParameter("k", "v");
        assertTrue(query.getTransientParameters().isEmpty());

        // With true, other parameter "o" is recorded as transient under "o.o".
        query.addOtherParameter("o", "x", true);
        assertTrue(query.getTransientParameters().contains("o.o"));
    }

    @Test
    void theDefaultSortNeverSitsBesideAnother() {
        Query query = new Query();
        assertTrue(query.isDefaultSort());

        // The default sort is dropped once "date" is added, leaving only the date sort.
        query.addSort(Sort.getDefault());
        query.addSort(new Sort("date"));
        assertEquals(List.of(new Sort("date")), query.getSorts());
        assertFalse(query.isDefaultSort());

        // A leading "-" means descending, and getSort finds "title" when asked for "TITLE".
        query.setSorts("-title,+date");
        assertEquals(new Sort("title", Sort.Order.DESCENDING), query.getSort("TITLE"));
        // Adding the default again makes isDefaultSort true even though other sorts were set.
        query.addSort(Sort.getDefault());
        assertTrue(query.isDefaultSort());
    }

    @Test
    void groupingGivesUngroupedFiltersTheNextGroup() {
        Query query = new Query();
        query.setGrouping(true);
        Filter grouped = new Filter<>("a", "x");
        grouped.setGroup(2);
        Filter first = new Filter<>("b", "y");
        Filter second = new Filter<>("c", "z");

        // With grouping on, both ungrouped filters get group 3, one past the existing 2, and the
        // query's own group stays 2.
        query.addFilter(grouped);
        query.addFilter(first);
        query.addFilter(second);

        assertEquals(2, query.getGroup());
        assertEquals(3, first.getGroup());
        assertEquals(3, second.getGroup());

        Query plain = new Query();
        plain.addFilter(new Filter<>("b", "y"));
        // Without grouping, a filter keeps group -1.
        assertEquals(-1, plain.getFilters().get(0).getGroup());
    }

    @Test
    void filtersAreFoundAndRemovedByFieldAndValue() {
        Query query = new Query();
        query.addFilter(new Filter<>("type", "pdf", "PDF"));
        query.addFilter(Filter.create("secret", "s", true));

        // Field names match regardless of case.
        assertTrue(query.hasFilter("TYPE", "pdf"));
        assertTrue(query.hasFilter(new Filter<>("type", "pdf")));
        // The third argument to create hides the filter, and the fourth argument of hasFilter
        // decides whether hidden filters are searched.
        assertTrue(query.hasFilter("secret", "s", false, true));
        assertFalse(query.hasFilter("secret", "s", false, false));
        assertEquals(1, query.getVisibleFilters().size());

        // Removal by an equal filter clears "type"; removeFiltersForField then clears the hidden
        // one.
        query.removeFilter(new Filter<>("type", "pdf"));
        assertFalse(query.hasFiltersForField("type"));
        query.removeFiltersForField("secret");
        assertFalse(query.hasFilters());
    }

    @Test
    void offsetMaxResultsAndBlank() {
        Query query = new Query();
        // Page 3 at ten per page starts at (3 - 1) * 10 = 20.
        query.setPage(3);
        assertEquals(20, query.getOffset());
        assertEquals(10, query.getMaxResults());
        // Setting 5 leaves max results at 10, but setting 50 takes effect.
        query.setMaxResults(5);
        assertEquals(10, query.getMaxResults());
        query.setMaxResults(50);
        assertEquals(50, query.getMaxResults());

        // A default query counts as blank even with text, but a filter makes it not blank.
        assertTrue(query.isBlank());
        query.setValue("text");
        assertFalse(query.isBlank());
        query.setDefaultQuery(true);
        assertTrue(query.isBlank());
        query.addFilter(new Filter<>("a", "b"));
        assertFalse(query.isBlank());
    }
}
