/*
 * Builds a Dimension, a set of subjects each carrying facts for named measures, from search
 * output. The facet overload makes one subject per facet filter, with the filter's count as a
 * fact. The result overload makes one subject per result that has the subject field. Each subject
 * gets a fact for every requested measure whose field holds a Number.
 */
package renretia.util.fact;

import java.util.List;

import renretia.model.Facet;
import renretia.model.FacetFilter;
import renretia.model.Field;
import renretia.model.Result;
import renretia.model.fact.Dimension;
import renretia.model.fact.Measure;

public class DimensionUtils {

    public static Dimension from(Facet facet) {
        Dimension dimension = new Dimension(facet.getDisplayName(), facet.getField());
        // A single shared "count" measure records each filter's hit count.
        Measure count = new Measure("count");
        for (FacetFilter filter : facet.getFilters()) {
            Dimension.Subject subject = dimension.add(filter.getValue().getActual());
            subject.setDisplay(filter.getValue().getDisplay());
            subject.fact(count.is(filter.getCount()));
        }
        return dimension;
    }

    public static Dimension from(List<Result> results, String subjectFieldName, String... measureFieldNames) {
        Dimension dimension = new Dimension(subjectFieldName);
        for (String measureField : measureFieldNames) {
            dimension.add(new Measure(measureField));
        }
        for (Result result : results) {
            // Results without the subject field are skipped entirely. A result that has it but
            // lacks a measure field just gets no fact for that measure.
            if (result.getFields().containsKey(subjectFieldName)) {
                Field subjectField = result.getFields().get(subjectFieldName);
                Dimension.Subject subject = dimension.add(subjectField.getValue().getActual());
                subject.setDisplay(subjectField.getValue().getDisplay());
                for (String measureFieldName : measureFieldNames) {
                    if (result.getFields().containsKey(measureFieldName)) {
                        Measure measure = dimension.getMeasures().get(measureFieldName);
                        Field measureField = result.getFields().get(measureFieldName);
                        // Non-numeric measure values are skipped before the cast, so they never
                        // cause a failure.
                        if (measure != null && measureField.getValue().getActual() instanceof Number) {
                            subject.fact(measure.is((Number)measureField.getValue().getActual()));
                        }
                    }
                }
            }
        }
        return dimension;
    }
    
}
