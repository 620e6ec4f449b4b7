package renretia.util;

/**
 * The Encoder provides methods for encoding strings for display (when be to the view) and user
 * (for URL parameter values for example). Swapping the encoder allows control the encoding (extra needed when
 * escaping in a client-page templating environment e.g. mustach) or allowing no encoding to be undertaken, which
 * is useful in unit tests or where it's not appropriate to encode e.g. numbers.
 */
public interface Encoder {

    /**
     * Encode the string for HTML view
     *
     * @param s the string to encode
     * @return the encoded string
     */
    String encodeForHTML(String s);

    /**
     * Decode the string back from its HTML-encoded form
     *
     * @param s the HTML-encoded string
     * @return the decoded string
     */
    String decodeFromHTML(String s);

    /**
     * Encode the string for use in a URL
     *
     * @param s the string to be encoded for use with a URL
     * @return the encoded string
     */
    String encodeForURL(String s);

    /**
     * Decode the string back from its URL-encoded form
     *
     * @param s the URL-encoded string
     * @return the decoded string
     */
    String decodeFromURL(String s);
}
