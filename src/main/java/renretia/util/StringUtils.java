package renretia.util;

/**
 * String helpers. The quote rule is that of AbstractFilterParser.isString: a single or double
 * quote at each end, not necessarily of the same kind.
 */
public class StringUtils {

    public static boolean hasQuotes(String value) {
        return (value.startsWith("\"") || value.startsWith("'")) && (value.endsWith("\"") || value.endsWith("'"));
    }

    /**
     * Strips one character from each end.
     */
    public static String unQuote(String value) {
        return value.substring(1, value.length() - 1);
    }
}
