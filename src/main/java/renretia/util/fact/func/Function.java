/*
 * Reduces a measure's facts to a single number; Average and Count implement it.
 */
package renretia.util.fact.func;

import renretia.model.fact.Measure;

public interface Function<T extends Number> {

    public Number calc(Measure<T> measure);
    
}
