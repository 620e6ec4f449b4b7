package renretia.util.graph;

import java.util.List;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.graph.Graph;

public class GraphFacetUtils {

    /**
     * Parse a facet into a graph of subjects and predicates based on their frequency.
     *
     * @param facet The facet that has to be parsed
     * @param frequency The index fact to use as frequency
     * @return a graph object
     */
    public static Graph fromFacet(final Facet facet, final String frequency) {
        // Edges are directed by default.
        return fromFacet(facet, frequency, false);
    }

    public static Graph fromFacet(final Facet facet, final String frequency, boolean undirected) {
        Graph graph = new Graph();
        // Every top-level filter becomes a node, and its related filters are followed below it.
        facet.getFilters().forEach(filter -> iterate(graph, filter, frequency, undirected));
        return graph;
    }

    /**
     * Each related filter becomes an edge from the source and is then visited as a source itself,
     * following the nesting to any depth.
     */
    private static void iterate(Graph graph, FacetFilter sourceFilter, String frequency, boolean undirected) {
        String source = sourceFilter.getValue().getActualAsString();
        // Nodes are keyed by the string form of the value and keep the raw value.
        graph.addNode(source, sourceFilter.getValue().getActual());
        List<FacetFilter> related = sourceFilter.getRelatedFilters();
        related.forEach(targetFilter -> {
            String target = targetFilter.getValue().getActualAsString();
            double weight;
            // With a fact name, the weight is the first value of that fact, or 0.0 when it is
            // absent or empty; otherwise the filter count is used.
            if (frequency != null) {
                weight = (targetFilter.getFacts().get(frequency) != null
                        && targetFilter.getFacts().get(frequency).size() > 0) ? (double)targetFilter.getFacts().get(frequency).get(0) : 0.0;
            } else {
                weight = targetFilter.getCount();
            }
            graph.addEdge(source, target, weight, undirected);
            iterate(graph, targetFilter, frequency, undirected);
        });
    }

}
