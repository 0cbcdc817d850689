/*
 * Thin static wrapper over Firebase Analytics: logEvent gets the analytics instance for a context
 * and logs a named event with its attribute bundle.
 */
package com.fenvarix.analytics.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase interface functionality.
 */
public class Firebase {

    public static FirebaseAnalytics getInstance(Context context) {
        return FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(Context context, String eventName, Bundle eventAttributes) {
        // Null or empty event names are skipped silently.
        if(!TextUtils.isEmpty(eventName)) {
            FirebaseAnalytics firebaseAnalytics = getInstance(context);
            firebaseAnalytics.logEvent(eventName, eventAttributes);
        }
    }
}
