/*
 * Checks that QueryRewriting.addFilter returns a read-only view of a query with one more filter
 * and leaves the original unchanged. addFilterAndReset does the same but starts the view at page
 * one. QueryFactoryImpl builds queries from URL query strings and turns them back, so the view's
 * string form is compared too.
 */
package renretia.search.rewrite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.util.QueryFactoryImpl;

class QueryRewritingTest {

    private final QueryFactoryImpl factory = new QueryFactoryImpl();

    @Test
    void addFilterGivesAReadOnlyViewWithTheFilterAndLeavesTheOriginal() {
        Query original = factory.fromUrl("?q=a&f=type[\"pdf\"]&p=3");
        Filter added = new Filter<>("lang", "en");

        Query view = QueryRewriting.addFilter(original, added);
        assertEquals(List.of(new Filter<>("type", "pdf"), added), view.getFilters());
        assertTrue(view.hasFiltersForField("lang"));
        assertFalse(original.hasFiltersForField("lang"));
        assertEquals(3, view.getPage());
        // In the string the page comes before the filters, and each filter is URL-encoded,
        // brackets and quotes included.
        assertEquals("q=a&p=3&f=type%5B%22pdf%22%5D&f=lang%5B%22en%22%5D", factory.getQueryString(view));

        // Setting the page, adding a filter and clearing the returned sorts list each throw on the
        // view.
        assertThrows(UnsupportedOperationException.class, () -> view.setPage(1));
        assertThrows(UnsupportedOperationException.class, () -> view.addFilter(added));
        assertThrows(UnsupportedOperationException.class, () -> view.getSorts().clear());
    }

    @Test
    void addFilterAndResetStartsAtPageOne() {
        Query original = factory.fromUrl("?q=a&p=3");

        Query view = QueryRewriting.addFilterAndReset(original, new Filter<>("lang", "en"));
        assertEquals(1, view.getPage());
        assertEquals(0, view.getOffset());
        assertEquals(3, original.getPage());
        // At page 1 the p parameter is left out of the string.
        assertEquals("q=a&f=lang%5B%22en%22%5D", factory.getQueryString(view));

        // A null query fails at once with a NullPointerException carrying this message.
        NullPointerException e = assertThrows(NullPointerException.class, () -> QueryRewriting.addFilter(null, null));
        assertEquals("Trying to rewrite a null query", e.getMessage());
    }
}
