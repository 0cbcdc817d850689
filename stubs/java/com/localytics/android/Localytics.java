// Stand-in for the Localytics analytics SDK (com.localytics.android.Localytics), which no registry
// serves. There is no Localytics server: tagged events wait in memory until upload(), which hands
// them to the log and clears them. No in-app campaign has been received, so none is shown.
package com.localytics.android;

import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Localytics {
    private static final String TAG = "Localytics";
    private static final List<String> sPendingEvents = new ArrayList<String>();
    private static final String[] sCustomDimensions = new String[20];
    private static boolean sPushDisabled;
    private static String sPushRegistrationId;
    private static Location sLocation;

    private Localytics() {
    }

    public static synchronized void tagEvent(String event) {
        sPendingEvents.add("event " + event);
    }

    public static synchronized void tagEvent(String event, Map<String, String> attributes) {
        sPendingEvents.add("event " + event + " " + attributes);
    }

    public static synchronized void tagScreen(String screen) {
        sPendingEvents.add("screen " + screen);
    }

    public static synchronized void setLocation(Location location) {
        sLocation = location;
    }

    /**
     * Dimensions are numbered 0 to 19, as in the Localytics dashboard.
     */
    public static synchronized void setCustomDimension(int dimension, String value) {
        sCustomDimensions[dimension] = value;
    }

    public static synchronized void setPushDisabled(boolean disabled) {
        sPushDisabled = disabled;
    }

    public static synchronized void setPushRegistrationId(String registrationId) {
        sPushRegistrationId = registrationId;
    }

    /**
     * Shows the in-app campaign bound to the trigger; no campaign has been received, so nothing
     * is shown.
     */
    public static void triggerInAppMessage(String trigger) {
        Log.d(TAG, "no in-app campaign for trigger " + trigger);
    }

    /**
     * Sends the pending events; without a Localytics server they go to the log only.
     */
    public static synchronized void upload() {
        if (sPendingEvents.isEmpty()) {
            return;
        }
        Log.d(TAG, "upload: push " + (sPushDisabled ? "disabled" : sPushRegistrationId) + ", location "
                + sLocation + ", dimensions " + java.util.Arrays.toString(sCustomDimensions));
        for (String event : sPendingEvents) {
            Log.d(TAG, "upload " + event);
        }
        sPendingEvents.clear();
    }
}
