/*
 * Names calendar granularities, ordered from the finest (second) up to year.
 */
package renretia.util;

public enum DateUnit {
    SECOND,
    MINUTE,
    HOUR,
    DAY,
    WEEK,
    MONTH,
    QUARTER,
    YEAR
}
