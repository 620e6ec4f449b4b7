/*
 * Orders Comparable arrays in three steps: nulls first, then by length, then element by element.
 * The same nullCheck helper screens both the arrays and each element pair. Only pairs where both
 * sides are non-null reach compareTo.
 */
package renretia.util;

import java.util.Comparator;

/**
 *
 * A comparator that performs an ordered comparison on a set of comparables
 * of an arbitrary length. Null safe.
 *
 * @see java.util.Comparator
 */
public class LexicographicComparator implements Comparator<Comparable[]> {

    protected static final int LESS_THAN = -1;
    protected static final int EQUAL = 0;
    protected static final int GREATER_THAN = 1;

    /**
     * INDETERMINATE means neither side is null, so a real comparison is still needed. Its
     * MAX_VALUE code is never returned, because both callers test for it first.
     */
    protected enum Result {
        LT(LESS_THAN),
        GT(GREATER_THAN),
        EQ(EQUAL),
        INDETERMINATE(Integer.MAX_VALUE);
        
        private final int code;

        Result(int code) {
            this.code = code;
        }

        public int getCode() {
            return this.code;
        }
        
    }

    protected int dimension;

    @Override
    public int compare(Comparable[] o1, Comparable[] o2) {

        Result res = nullCheck(o1, o2);

        if (res != Result.INDETERMINATE) {
            return res.getCode();
        }

        if (o1.length != o2.length) {
            // Length decides before contents, so {"z"} sorts before {"a","b"}, unlike dictionary
            // order.
            return (o1.length < o2.length) ? LESS_THAN : GREATER_THAN;
        }

        //Try to return early, doing the fewest amount of comparisons possible
        for (int i = 0; i < o1.length; i++) {
            Result intermediate = nullCheck(o1[i], o2[i]);
            if (intermediate == Result.INDETERMINATE) {
                // The compareTo result is returned as it is, so callers may get any sign-bearing
                // int, not only -1 or 1.
                int r = o1[i].compareTo(o2[i]);
                if (r != 0) return r;
            } else if(intermediate != Result.EQ) {
                return intermediate.getCode();
            }
        }

        return EQUAL;
        
    }

    protected Result nullCheck(Object o1, Object o2) {

        if (o1 == null) {
            return (o2 == null) ? Result.EQ : Result.LT;
        } else if (o2 == null) {
            return Result.GT;
        }
        
        return Result.INDETERMINATE;
        
    }
    
}
