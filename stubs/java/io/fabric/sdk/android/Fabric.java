// Stand-in for io.fabric.sdk.android.Fabric, which no registry serves. It starts the given kits
// once per process.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static Fabric sInstance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        if (sInstance == null) {
            sInstance = new Fabric();
            for (Crashlytics kit : kits) {
                kit.onStart();
            }
        }
        return sInstance;
    }
}
