/*
 * Contract for turning a textual date expression into a RelativeDate.
 */
package renretia.util.parser;

public interface DateExpressionParser {

    public RelativeDate parse(String expression);

}
