/*
 * Checks the cleaner on one HTML fragment: clean drops the tags and the script content but keeps
 * entities, cleanOnly also unescapes them, and allowed tags keep class but lose id.
 */
package renretia.util.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class HTMLCleanerTest {

    @Test
    void tagsAreStrippedUnlessAllowed() {
        String html = "<p>Fish &amp; <b>chips</b><script>x()</script> <em class=\"hl\" id=\"e\">now</em></p>";

        assertEquals("Fish &amp; chips now", HTMLCleaner.clean(html));
        assertEquals("Fish & chips now", HTMLCleaner.cleanOnly(html));
        assertEquals("Fish &amp; <b>chips</b> <em class=\"hl\">now</em>", HTMLCleaner.clean(html, "b", "em"));
        assertNull(HTMLCleaner.clean(null));
    }
}
