package com.fenvarix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Runs the main looper while the app's background calls to the backend replacement finish. */
final class Wait {

    private Wait() {
    }

    /**
     * Runs the main looper, letting its clock move with real time (delayed posts run), until the
     * condition holds; fails after thirty seconds.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        until(condition, "");
    }

    /** As until(condition); a failure names what was seen last. */
    static void until(Callable<Boolean> condition, Object seen) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting " + seen);
            }
            Thread.sleep(20);
        }
    }
}
