/*
 * Answers whether two raw collections share at least one element, by testing each element of one
 * with the other's own contains check.
 */
package renretia.util;

import java.util.Collection;

public class CollectionUtils {

    @SuppressWarnings("unchecked")
    public static boolean intersect(Collection as, Collection bs) {
        if (as != null && bs != null) {
            // The smaller collection is walked and the larger one is probed. If either argument is
            // null, the method falls through to false.
            if (as.size() < bs.size()) {
                for (Object a : as) {
                    if (bs.contains(a)) {
                        return true;
                    }
                }
            } else {
                for (Object b : bs) {
                    if (as.contains(b)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
