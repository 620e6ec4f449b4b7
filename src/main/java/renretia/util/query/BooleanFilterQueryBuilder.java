/*
 * Turns a list of Filter objects into one boolean query of a type chosen by the subclass. build
 * hands the filters to QueryExpressionBuilder, which sorts them into refinement groups of field
 * expressions. It then joins each expression's required filters with and, its optional filters
 * with or, and all groups with and. Subclasses supply and, or and exactFilter, and the partial
 * match kinds fall back to exactFilter unless overridden.
 */
package renretia.util.query;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import renretia.model.Filter;
import renretia.util.parser.RelativeDate;

/**
 * AND and OR extend Q so that the result of one and or or call can be passed straight back in as
 * an operand.
 */
public abstract class BooleanFilterQueryBuilder<Q,AND extends Q,OR extends Q> {

    private static final Logger logger = LoggerFactory.getLogger(BooleanFilterQueryBuilder.class);

    /**
     * Returns null when there are no refinement groups. For a field expression with required a,b
     * and optional c,d the result is and(and(a,b), or(c,d)).
     */
    public Q build(List<Filter> filters) {

        QueryExpressionBuilder builder = new QueryExpressionBuilder(filters);

        Q overallExpressionBuilder = null;

        logger.trace("Have {} refinement groups", builder.getRefinementGroups().size());

        for(RefinementGroup group : builder.getRefinementGroups()) {

            Q internalGroupExpressionBuilder = null;

            logger.trace("Have {} field expressions", group.getFieldExpressions().size());

            for(FieldExpression expression : group.getFieldExpressions()) {

                Q requiredFieldsBuilder = null;

                logger.trace("Have {} required filters", expression.getRequired().size());

                // The first filter seeds the builder and later ones fold in from the left, so
                // required a,b,c become and(and(a,b),c).
                for(Filter filter : expression.getRequired()) {
                    if(requiredFieldsBuilder == null) {
                        requiredFieldsBuilder = convertFilter(filter);
                    } else {
                        requiredFieldsBuilder = and(requiredFieldsBuilder,convertFilter(filter));
                    }
                }

                Q optionalFieldsBuilder = null;

                logger.trace("Have {} optional filters", expression.getOptional().size());

                for(Filter filter : expression.getOptional()) {
                    if(optionalFieldsBuilder == null) {
                        optionalFieldsBuilder = convertFilter(filter);
                    } else {
                        optionalFieldsBuilder = or(optionalFieldsBuilder,convertFilter(filter));
                    }
                }

                Q fieldExpressionBuilder;

                // Required and optional parts are joined with and only when both exist. With
                // neither, the field expression is null.
                if(requiredFieldsBuilder != null) {

                    if(optionalFieldsBuilder != null) {
                        fieldExpressionBuilder = and(requiredFieldsBuilder,optionalFieldsBuilder);
                    } else {
                        fieldExpressionBuilder = requiredFieldsBuilder;
                    }

                } else {
                    fieldExpressionBuilder = optionalFieldsBuilder;
                }

                if(internalGroupExpressionBuilder == null) {
                    internalGroupExpressionBuilder = fieldExpressionBuilder;
                } else {
                    internalGroupExpressionBuilder = and(internalGroupExpressionBuilder, fieldExpressionBuilder);
                }

            }

            Q groupExpressionBuilder = internalGroupExpressionBuilder;

            // If there are optional filters, we add these to this refinement group
            // And recalculate the query
            if(!group.getOptionalFilters().isEmpty()) {

                // The group's own optional filters are or-ed onto the whole group expression. A
                // group g with optionals x,y becomes or(or(g,x),y), which widens the match rather
                // than narrowing it.
                Q groupExpressionBuilderWithOptionals = groupExpressionBuilder;

                for (Filter filter : group.getOptionalFilters()) {
                    if (groupExpressionBuilderWithOptionals == null) {
                        groupExpressionBuilderWithOptionals = convertFilter(filter);
                    } else {
                        groupExpressionBuilderWithOptionals = or(groupExpressionBuilderWithOptionals, convertFilter(filter));
                    }
                }

                groupExpressionBuilder = groupExpressionBuilderWithOptionals;
            }

            // Separate refinement groups must all match, so they are joined with and in the order
            // QueryExpressionBuilder returns them.
            if(overallExpressionBuilder == null) {
                overallExpressionBuilder = groupExpressionBuilder;
            } else {
                overallExpressionBuilder = and(overallExpressionBuilder,groupExpressionBuilder);
            }

        }

        return overallExpressionBuilder;

    }

    /**
     * Picks the builder method from the filter's match kind. For an unrecognised kind it logs an
     * error and returns null, and that null then flows into the and or or calls in build.
     */
    protected Q convertFilter(Filter filter) {

        if(filter.getMatch().equals(Filter.Match.EXACT)) {

            return exactFilter(filter);

        } else if(filter.getMatch().equals(Filter.Match.PARTIAL)) {

            return partialFilter(filter);

        } else if(filter.getMatch().equals(Filter.Match.LEFT_PARTIAL)) {

            return leftPartialFilter(filter);

        } else if(filter.getMatch().equals(Filter.Match.RIGHT_PARTIAL)) {

            return rightPartialFilter(filter);

        }

        logger.error("Unrecognised filter match type");

        return null;

    }

    /**
     * By default the partial, left-partial and right-partial kinds build the same query as an
     * exact match. A subclass overrides these methods to give them their own form.
     */
    protected Q partialFilter(Filter filter) {
        return exactFilter(filter);
    }

    protected Q leftPartialFilter(Filter filter) {
        return exactFilter(filter);
    }

    protected Q rightPartialFilter(Filter filter) {
        return exactFilter(filter);
    }

    protected abstract AND and(Q q1, Q q2);

    protected abstract OR or(Q q1, Q q2);

    protected abstract Q exactFilter(Filter filter);

    /**
     * A RelativeDate is cast to Date and replaced by a new plain Date with the same millisecond
     * time. Any other value, null included, is returned unchanged.
     */
    protected static Object valueOf(Object o) {
        if(o != null) {
            logger.trace("Parsing object {} of type {}", o, o.getClass());

            if (o instanceof RelativeDate) {

                return new Date((((Date) o).getTime()));

            }
        }

        return o;


    }

}
