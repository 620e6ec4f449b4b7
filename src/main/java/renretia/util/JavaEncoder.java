/*
 * Implements Encoder with application/x-www-form-urlencoded coding in UTF-8 for both the HTML and
 * URL methods; the URL methods simply delegate to the HTML ones. For example, encoding "a b&c"
 * gives "a+b%26c". Null input is returned as null.
 */
package renretia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JavaEncoder implements Encoder {

    private static final Logger logger = LoggerFactory.getLogger(JavaEncoder.class);

    private static final String UTF_8 = "UTF-8";

    @Override
    public String encodeForHTML(String input) {

        if (input != null) {
            try {
                // UTF-8 is a charset every Java platform must support, so the checked exception is
                // declared but not expected. If it were thrown, the input would be returned
                // unchanged.
                input = URLEncoder.encode(input, UTF_8);
            } catch (UnsupportedEncodingException e) {
                logger.warn("Failed to encode value for HTML", e);
            }
        }

        return input;
    }

    @Override
    public String decodeFromHTML(String input) {
        if (input != null) {
            try {
                // Also turns "+" back into a space, so decoding reverses encodeForHTML.
                input = URLDecoder.decode(input, UTF_8);
            } catch (UnsupportedEncodingException e) {
                logger.warn("Failed to decode value", e);
            }
        }

        return input;
    }

    @Override
    public String encodeForURL(String input) {
        return encodeForHTML(input);
    }

    @Override
    public String decodeFromURL(String input) {
        return decodeFromHTML(input);
    }

}
