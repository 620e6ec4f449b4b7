/*
 * Tests AliasParameterMapper renaming fields between names and aliases, using the table in a
 * platform's "aliases" parameter written as name=alias pairs joined by commas. TO_ALIASED maps a
 * whole Response. That covers the query's text, facet list, field list, filters and sorts, plus
 * results with their related results, facets with their filters and related filters, and queries
 * inside message groups. FROM_ALIASED applies the table in reverse, a wrapper platform's inner
 * platform supplies the table, and without a table names pass through.
 */
package renretia.util.alias;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.common.eventbus.EventBus;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Field;
import renretia.model.Filter;
import renretia.model.Query;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Sort;
import renretia.model.Value;
import renretia.model.messages.Group;
import renretia.model.messages.QuerySuggestion;
import renretia.platform.AbstractPlatform;
import renretia.platform.Platform;
import renretia.platform.WrapperPlatform;

class AliasParameterMapperTest {

    /**
     * An empty anonymous subclass is enough to hold parameters.
     */
    private static AbstractPlatform platform(String aliases) {
        AbstractPlatform platform = new AbstractPlatform(new EventBus()) { };
        platform.setParameterValue("aliases", aliases);
        return platform;
    }

    /**
     * Puts the field name in every part of a query that can name a field, so the single equality
     * at 571 checks them all.
     */
    private static Query query(String field) {
        Query query = new Query();
        query.setValue(field + ":report AND body:x");
        query.setFacets(field + ",type");
        query.setFields(field);
        query.addFilter(new Filter<>(field, "a"));
        query.addSort(new Sort(field));
        return query;
    }

    @Test
    void responseIsMappedToAliasesThroughout() {
        FacetFilter related = new FacetFilter();
        related.setField("title");
        FacetFilter filter = new FacetFilter();
        filter.setField("title");
        filter.setValue(new Value<>("a"));
        filter.addRelatedFilter(related);
        Facet facet = new Facet();
        facet.setId("title");
        facet.setField("title");
        facet.setDisplayName("title");
        facet.addFilter(filter);
        Result result = new Result("r1", new Field<>("title", "t"), new Field<>("body", "b"));
        result.addRelated(new Result("r2", new Field<>("title", "u")));
        QuerySuggestion suggestion = new QuerySuggestion();
        suggestion.setQuery(query("title"));
        Response response = new Response();
        response.setQuery(query("title"));
        response.addResult(result);
        response.addFacet(facet);
        response.addMessage(new Group<>("suggestions", suggestion));

        // The response is changed in place, and the assertions below read the same objects.
        new AliasParameterMapper(platform("title=heading"), AliasParameterMapper.Direction.TO_ALIASED).map(response);

        Query mapped = response.getQuery();
        // Only the "title:" prefix is renamed, because "body" has no alias.
        assertEquals("heading:report AND body:x", mapped.getValue().getActual());
        assertEquals("heading,type", mapped.getFacets());
        assertEquals("heading", mapped.getFields());
        assertEquals("heading", mapped.getFilters().get(0).getField());
        assertEquals("heading", mapped.getSorts().get(0).getField());
        assertEquals(query("heading"), suggestion.getQuery());
        // Field order in the result is kept after renaming.
        assertEquals(List.of("heading", "body"), List.copyOf(result.getFields().keySet()));
        assertEquals(Set.of("heading"), result.getRelated().get(0).getFields().keySet());
        // The facet is found under its new id, so the id is mapped too.
        Facet mappedFacet = response.getFacet("heading");
        assertEquals("heading", mappedFacet.getField());
        assertEquals("heading", mappedFacet.getDisplayName());
        assertEquals("heading", mappedFacet.getFilters().get(0).getField());
        // The related filter held by the test has itself changed, so nested filters are mapped in
        // place.
        assertEquals("heading", related.getField());
    }

    @Test
    void fromAliasedReversesTheTableAndAWrapperIsUnwrapped() {
        Platform wrapped = platform("title=heading,body=text");
        // The wrapper holds no aliases of its own, so the reversed mapping below can only come
        // from the platform returned by getPlatform.
        class Wrapper extends AbstractPlatform implements WrapperPlatform {
            Wrapper() {
                super(new EventBus());
            }

            @Override
            public void setPlatform(Platform platform) {
            }

            @Override
            public Platform getPlatform() {
                return wrapped;
            }
        }
        AliasMapper mapper = new AliasParameterMapper(new Wrapper(), AliasParameterMapper.Direction.FROM_ALIASED);

        assertEquals(query("title"), mapper.map(query("heading")));
        // Names without an alias pass through unchanged. An empty string gives an empty string,
        // and null gives null.
        assertEquals("title,body,other", mapper.map("heading,text,other", ","));
        assertEquals("", mapper.map("", ","));
        assertNull(mapper.map(null, ","));
        assertEquals("title", mapper.map(new Field<>("heading", "x")).getName());
    }

    @Test
    void withoutAliasesNamesPassThrough() {
        // This platform has no "aliases" parameter.
        AliasMapper mapper = new AliasParameterMapper(new AbstractPlatform(new EventBus()) { }, AliasParameterMapper.Direction.TO_ALIASED);

        assertEquals("title:x", mapper.expr("title:x"));
        assertEquals("title", mapper.map("title"));
    }
}
