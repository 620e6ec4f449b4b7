package renretia.util;

import java.util.Set;

public class SetUtils {

    /**
     * Returns {@code true} if the first set contains any of the elements of the
     * second set.
     *
     * @param as the first set to check
     * @param bs the second set to check
     * @return {@code true} if the two sets intersect, {@code false} otherwise or if one or both sets are null
     */
    public static boolean intersect(final Set as, final Set bs) {

        boolean intersects = false;
        // Null on either side gives false rather than an exception.
        if(as != null && bs != null) {
            // iterate over the smaller set and look up in the larger one
            if(as.size() < bs.size()) {
                for(Object aObject : as) {
                    if (bs.contains(aObject)) {
                        intersects = true;
                        // The first shared element settles the result.
                        break;
                    }
                }
            } else {
                // Equal sizes land here; intersection is symmetric, so either loop direction gives
                // the same answer.
                for(Object bObject : bs) {
                    if (as.contains(bObject)) {
                        intersects = true;
                        break;
                    }
                }
            }
        }

        return intersects;

    }
}
