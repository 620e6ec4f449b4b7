/*
 * Records a term with a score and a generic start and end, bound for XML by field and tagged
 * "temporalTermMatch" for JSON type naming. Setters return the same instance for chaining, and the
 * display, type and equality methods read from the stored fields.
 */
package renretia.model.values;

import com.fasterxml.jackson.annotation.JsonTypeName;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType( XmlAccessType.FIELD )
@JsonTypeName( "temporalTermMatch" )
public class TemporalTermMatch<T> implements Serializable {

    private String term;
    private Double score;
    private T start;
    private T end;

    public TemporalTermMatch() {
    }

    public TemporalTermMatch(String term, Double score, T start, T end) {
        this.term = term;
        this.score = score;
        this.start = start;
        this.end = end;
    }

    public T getStart() {
        return start;
    }

    public TemporalTermMatch setStart(T start) {
        this.start = start;
        return this;
    }

    public T getEnd() {
        return end;
    }

    public TemporalTermMatch setEnd(T end) {
        this.end = end;
        return this;
    }

    public Double getScore() {
        return score;
    }

    public TemporalTermMatch setScore(Double score) {
        this.score = score;
        return this;
    }

    public String getTerm() {
        return term;
    }

    public TemporalTermMatch setTerm(String term) {
        this.term = term;
        return this;
    }

    public boolean isStartEmpty() {
        return start == null;
    }

    public boolean isEndEmpty() {
        return end == null;
    }

    public boolean isScoreEmpty() {
        return score == null;
    }

    public String getDisplay() {
        // Shows nothing unless term, start and end are all set, and the score is never shown; term
        // "war" with start 1939 and end 1945 gives "war: 1939 - 1945".
        if (start == null || end == null || term == null) {
            return "";
        } else {
            return term + ": " + start + " - " + end;
        }
    }

    public Class getType() {
        // Takes the class of start when set, otherwise of end.
        if (!isStartEmpty()) {
            return this.getStart().getClass();
        } else {
            return this.getEnd().getClass();
        }
    }

    @Override
    public String toString() {
        return getDisplay();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a plain match.
        if (!(o instanceof TemporalTermMatch)) return false;

        TemporalTermMatch temporalTermMatch = (TemporalTermMatch) o;

        // Only start and end are compared, so two matches with different terms or scores but the
        // same span are equal.
        if (start != null ? !start.equals(temporalTermMatch.start) : temporalTermMatch.start != null) return false;
        if (end != null ? !end.equals(temporalTermMatch.end) : temporalTermMatch.end != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes just start and end, matching the fields equals compares.
        int result = start != null ? start.hashCode() : 0;
        result = 31 * result + (end != null ? end.hashCode() : 0);
        return result;
    }
}
