/*
 * A graph whose nodes sit in a map under string keys, with edges held as a list of weighted
 * source/target key pairs. Nodes and edges are added independently, and addEdge does not check
 * that its keys exist in the node map. node(x) adds x and returns a Node builder whose to() calls
 * add a target and an edge from x, so edges can be built by chaining. Equality and hash code
 * include the superclass state plus both collections.
 */
package renretia.model.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import renretia.model.DataObject;
import renretia.model.Key;

public class Graph<T> extends DataObject {

    /**
     * Edges created without an explicit weight get 0.
     */
    public static final double DEFAULT_EDGE_WEIGHT = 0f;

    @Key protected Map<String, T> nodes = new HashMap<>();
    @Key protected List<Edge> edges = new ArrayList<>();

    public Map<String, T> getNodes() { return nodes; }

    public void setNodes(Map<String, T> nodes) {
        this.nodes = nodes;
    }

    public List<Edge> getEdges() {
        return edges;
    }

    public void setEdges(List<Edge> edges) {
        this.edges = edges;
    }

    /**
     * The key is the node's toString, so two nodes with the same string form overwrite each other;
     * null is ignored.
     */
    public void addNode(T node) {
        if (node != null) {
            nodes.put(node.toString(), node);
        }
    }

    /**
     * Unlike addNode, this throws on null, because toString is called on the argument.
     */
    public Node node(T node) {
        addNode(node);
        return new Node(node.toString(), this);
    }

    public int size() {
        return nodes.size();
    }

    public void addNode(String key, T node) {
        if (node != null) {
            nodes.put(key, node);
        }
    }

    public void addEdge(String source, String target, double weight) {
        addEdge(new Edge(source, target, weight));
    }

    /**
     * With symmetric true, two edges are stored with the same weight, for example a→b and b→a.
     */
    public void addEdge(String source, String target, double weight, boolean symmetric) {
        addEdge(new Edge(source, target, weight));

        if (symmetric) {
            addEdge(new Edge(target, source, weight));
        }
    }

    public void addEdge(String source, String target) {
        addEdge(source, target, DEFAULT_EDGE_WEIGHT);
    }

    public void addEdge(Edge edge) {
        if (edge != null) {
            edges.add(edge);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        Graph<?> graph = (Graph<?>) o;

        if (nodes != null ? !nodes.equals(graph.nodes) : graph.nodes != null) return false;
        return edges != null ? edges.equals(graph.edges) : graph.edges == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (nodes != null ? nodes.hashCode() : 0);
        result = 31 * result + (edges != null ? edges.hashCode() : 0);
        return result;
    }

    public static class Node {

        protected String source;
        protected Graph graph;

        public Node(String source, Graph graph) {
            this.source = source;
            this.graph = graph;
        }

        public Node to(String target) {
            return to(target, DEFAULT_EDGE_WEIGHT);
        }

        /**
         * The target string itself is added as a node under its own value. Returning this lets
         * calls chain from the same source: g.node(a).to(b).to(c) adds edges a→b and a→c.
         */
        public Node to(String target, double weight) {
            graph.addNode(target);
            graph.addEdge(source, target, weight);
            return this;
        }
    }
}
