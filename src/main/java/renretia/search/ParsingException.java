package renretia.search;

/**
 * Unchecked: thrown when a filter string cannot be parsed.
 */
public class ParsingException extends RuntimeException {

    public ParsingException(String message) {
        super(message);
    }
}
