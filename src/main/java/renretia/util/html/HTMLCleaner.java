/*
 * Removes or restricts HTML markup in text with jsoup; every method returns null for null input.
 */
package renretia.util.html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Whitelist;

public class HTMLCleaner {
   
    public static String clean(String unsafeHTML) {
        if (unsafeHTML == null) return null;
        // With no tags allowed, all markup is dropped and the remaining text is escaped with XHTML
        // entities, so "<b>a&b</b>" becomes "a&amp;b".
        return Jsoup.clean(unsafeHTML, "", Whitelist.none(), new Document.OutputSettings()
                .escapeMode(Entities.EscapeMode.xhtml));
    }

    /**
     * Clean out any html and convert any entities back to their unicode equivalents.
     */
    public static String cleanOnly(String unsafeHTML) {
        if (unsafeHTML == null) return null;
        return Parser.unescapeEntities(clean(unsafeHTML), false);
    }

    public static String clean(String unsafeHTML, String... whitelist) {
        if (unsafeHTML == null) return null;
        Whitelist wl = Whitelist.none();
        if (whitelist != null && whitelist.length > 0) {
            wl.addTags(whitelist);
        }
        // Only the listed tags survive, and em also keeps its class attribute. Unlike
        // clean(String), jsoup's default output settings apply.
        wl.addAttributes("em", "class");
        return Jsoup.clean(unsafeHTML, wl);
    }
        
}
