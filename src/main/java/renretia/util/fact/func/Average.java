/*
 * Returns the arithmetic mean of a measure's fact values as a double, or 0.0 when there are no
 * facts; 2, 4 and 9 give 5.0.
 */
package renretia.util.fact.func;

import renretia.model.fact.Measure;

public class Average<T extends Number> implements Function<T> {

    @Override
    public Number calc(Measure<T> measure) {
        double sum = 0;
        int count = 0;
        for (Measure.Fact fact : measure.getFacts()) {
            sum += fact.getValue().doubleValue();
            ++count;
        }
        return count > 0 ? sum / count : 0;
    }

}
