// Stand-in for the Crashlytics kit of Fabric (com.crashlytics.android.Crashlytics), which no
// registry serves. There is no crash server: an uncaught exception is written to the log and then
// handed on to the handler that was installed before.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    /**
     * Called by Fabric.with when the kit starts.
     */
    public void onStart() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("Crashlytics", "crash in thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
