/*
 * Tests GraphFacetUtils turning a facet's filters and their related filters into a graph. Each
 * filter value becomes a node, and each related link becomes an edge from parent to child. An edge
 * is weighted by the child's count, or by a named fact of the child. Undirected graphs also get
 * each reverse edge.
 */
package renretia.util.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Value;
import renretia.model.graph.Edge;
import renretia.model.graph.Graph;

class GraphFacetUtilsTest {

    private static FacetFilter filter(String value, long count) {
        FacetFilter filter = new FacetFilter();
        filter.setValue(new Value<>(value));
        filter.setCount(count);
        return filter;
    }

    private static Facet facet() {
        FacetFilter paris = filter("paris", 2);
        paris.getFacts().setValue("freq", 0.5);
        Facet facet = new Facet();
        // addRelatedFilter returns its receiver, so this one line builds the chain france → paris
        // → louvre.
        facet.addFilter(filter("france", 9).addRelatedFilter(paris.addRelatedFilter(filter("louvre", 1))));
        return facet;
    }

    @Test
    void relatedFiltersBecomeEdgesWeightedByCountOrFact() {
        Graph graph = GraphFacetUtils.fromFacet(facet(), null);

        // Each node's id and label are both the filter value.
        assertEquals(Map.of("france", "france", "paris", "paris", "louvre", "louvre"), graph.getNodes());
        assertEquals(List.of(new Edge("france", "paris", 2), new Edge("paris", "louvre", 1)), graph.getEdges());

        // Weighting by "freq" gives paris its 0.5. louvre has no such fact, so its edge weighs 0.
        assertEquals(List.of(new Edge("france", "paris", 0.5), new Edge("paris", "louvre", 0)),
                GraphFacetUtils.fromFacet(facet(), "freq").getEdges());
    }

    @Test
    void undirectedGraphsAddTheReverseEdge() {
        Graph graph = GraphFacetUtils.fromFacet(facet(), null, true);

        // Each reverse edge follows its forward edge. Two builds of the same facet compare equal.
        assertEquals(List.of(new Edge("france", "paris", 2), new Edge("paris", "france", 2),
                new Edge("paris", "louvre", 1), new Edge("louvre", "paris", 1)), graph.getEdges());
        assertEquals(GraphFacetUtils.fromFacet(facet(), null, true), graph);
    }
}
