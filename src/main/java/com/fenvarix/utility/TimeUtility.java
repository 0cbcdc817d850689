package com.fenvarix.utility;

import java.util.concurrent.TimeUnit;

/**
 * Time arithmetic on epoch milliseconds.
 */
public class TimeUtility {

    /**
     * Whole days from startMillis to endMillis, e.g. 36 hours gives 1.
     */
    public static long TimeDiffDays(long startMillis, long endMillis) {
        return TimeUnit.MILLISECONDS.toDays(endMillis - startMillis);
    }
}
