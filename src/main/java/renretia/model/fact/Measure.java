/*
 * Holds a named list of numeric facts and computes aggregates over them. is(value) creates a Fact
 * tied to this measure and appends it to the list. calc hands the whole measure to a Function, and
 * getAverage uses the Average function unless an override has been set.
 */
package renretia.model.fact;

import java.util.ArrayList;
import java.util.List;

import renretia.util.fact.func.Average;
import renretia.util.fact.func.Function;

public class Measure <T extends Number> {

    private String name;
    private List<Fact> facts;
    /**
     * Null means no override; once setAverage stores a value, getAverage returns it instead of
     * computing one.
     */
    private Double average = null;

    public Measure(String name) {
        this.name = name;
        this.facts = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Fact> getFacts() {
        return facts;
    }

    public void setFacts(List<Fact> facts) {
        this.facts = facts;
    }

    /**
     * Duplicates are kept: each call appends a new fact, even for an equal value.
     */
    public Fact is(T obj) {
        Fact fact = new Fact(obj);
        fact.setMeasure(this);
        facts.add(fact);
        return fact;
    }

    public double getAverage(){
        if (average!=null) return average;
        return new Average<T>().calc(this).doubleValue();
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Number calc(Function function){
        return function.calc(this);
    }

    /**
     * As a non-static inner class, a Fact needs an enclosing Measure instance, as is() has. Its
     * own type parameter T is separate from the measure's.
     */
    public class Fact<T extends Number>  {

        private Measure measure;
        private Dimension.Subject subject;
        private T value;

        public Fact(T value) {
            this.value = value;
        }

        public T getValue() {
            return value;
        }

        public Dimension.Subject getSubject() {
            return subject;
        }

        public void setSubject(Dimension.Subject subject) {
            this.subject = subject;
        }

        public Measure getMeasure(){
            return measure;
        }

        protected void setMeasure(Measure measure) {
            this.measure = measure;
        }
    }

    public class Name {
        public static final String COUNT = "count";

    }
}
