/*
 * An immutable weighted edge between two node keys, with equality and hashing by source, target
 * and weight.
 */
package renretia.model.graph;

import java.io.Serializable;
import java.util.Objects;

/**
 * A weighted edge from one node key to another.
 */
public class Edge implements Serializable {

    private final String source;
    private final String target;
    private final double weight;

    public Edge(String source, String target, double weight) {
        this.source = source;
        this.target = target;
        this.weight = weight;
    }

    public String getSource() {
        return source;
    }

    public String getTarget() {
        return target;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Edge edge = (Edge) o;
        // Double.compare makes two NaN weights equal and tells 0.0 from -0.0, which agrees with
        // the boxed weight that Objects.hash uses; null keys compare through Objects.equals.
        return Double.compare(edge.weight, weight) == 0 &&
                Objects.equals(source, edge.source) &&
                Objects.equals(target, edge.target);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, target, weight);
    }
}
