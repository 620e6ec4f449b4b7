/*
 * Returns how many facts a measure holds, ignoring their values.
 */
package renretia.util.fact.func;

import renretia.model.fact.Measure;

public class Count implements Function {

    @Override
    public Number calc(Measure measure) {
        return measure.getFacts().size();
    }
    
}
