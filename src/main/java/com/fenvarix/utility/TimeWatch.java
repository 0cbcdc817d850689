package com.fenvarix.utility;

import java.util.concurrent.TimeUnit;

/**
 * Measures the time passed since it was started.
 */
public class TimeWatch {

    private final long mStartNanos;

    private TimeWatch() {
        mStartNanos = System.nanoTime();
    }

    public static TimeWatch start() {
        return new TimeWatch();
    }

    /**
     * The time since start, in unit (rounded down).
     */
    public long time(TimeUnit unit) {
        return unit.convert(System.nanoTime() - mStartNanos, TimeUnit.NANOSECONDS);
    }
}
