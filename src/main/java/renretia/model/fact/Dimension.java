/*
 * Groups the subjects (values of one field) of a dimension and the measures recorded against them.
 * add(Object) wraps a value as a Subject keyed by its actual value as a string and links the
 * subject back to this dimension. Subject.fact then registers the fact's measure on that dimension
 * and files the fact under the measure name. Both maps are LinkedHashMaps, so iteration follows
 * insertion order.
 */
package renretia.model.fact;

import java.util.LinkedHashMap;
import java.util.Map;

import renretia.model.Value;

public class Dimension {

    private String name;
    private String field;
    private Map<String, Subject> subjects;
    private Map<String, Measure> measures;

    public Dimension(String name) {
        // The field defaults to the name.
        this(name, name);
    }

    public Dimension(String name, String field) {
        this.name = name;
        this.field = field;
        this.subjects = new LinkedHashMap<>();
        this.measures = new LinkedHashMap<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Map<String, Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(Map<String, Subject> subjects) {
        this.subjects = subjects;
    }

    public Map<String, Measure> getMeasures() {
        return measures;
    }

    public void setMeasures(Map<String, Measure> measures) {
        this.measures = measures;
    }

    public Subject add(Object val) {

        Subject subject = new Subject(val);
        subject.setDimension(this);
        // A later value with the same string form replaces the earlier Subject in the map,
        // although the new subject is still returned.
        subjects.put(subject.getActualAsString(), subject);

        return subject;
    }

    public Measure add(Measure measure) {
        // Keyed by measure name, so a measure whose name is already present replaces the earlier
        // entry.
        measures.put(measure.getName(), measure);
        return measure;
    }

    public static class Subject extends Value {

        private Dimension dimension;
        private Map<String, Measure.Fact> facts = new LinkedHashMap<>();

        public Subject(Object actual) {
            this(actual, null);
        }

        public Subject(Object actual, String display) {
            super(actual, display);
        }

        public Dimension getDimension() {
            return dimension;
        }

        public void setDimension(Dimension dimension) {
            this.dimension = dimension;
        }

        public Map<String, Measure.Fact> getFacts() {
            return facts;
        }

        public void setFacts(Map<String, Measure.Fact> facts) {
            this.facts = facts;
        }

        /**
         * Needs the dimension to be set first, as add(Object) does, because dimension.add is
         * called on it. One fact is kept per measure name, and a later fact replaces the earlier
         * one.
         */
        public void fact(Measure.Fact fact) {
            dimension.add(fact.getMeasure());
            fact.setSubject(this);
            facts.put(fact.getMeasure().getName(), fact);
        }
    }

}
