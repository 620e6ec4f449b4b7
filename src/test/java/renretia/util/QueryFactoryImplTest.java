package renretia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Sort;
import renretia.model.values.Range;

class QueryFactoryImplTest {

    private final QueryFactoryImpl factory = new QueryFactoryImpl();

    @Test
    void queryUrlIsReadWrittenAndReadAgain() {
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
}
