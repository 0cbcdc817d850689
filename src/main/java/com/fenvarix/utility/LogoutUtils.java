package com.fenvarix.utility;

import android.app.Activity;

/**
 * Clears what a signed-in session left on the device once the server has logged the user out.
 */
public class LogoutUtils {

    /**
     * Stops the user's push channel on this device, logs out of Facebook, clears the session
     * keys and the launcher badge.
     */
    public static void resetOnLogout(Activity activity) {
        String channelName = SharedPreference.getString(activity, "channelName");
        if (!channelName.isEmpty()) {
            PubnubUtils.gcmRemoveChannel(activity, channelName);
        }
        SharedPreference.setString(activity, "channelName", "");
        FacebookHelper.getInstance(activity).logout();
        SharedPreference.clearLoggedInInfo(activity);
        Utility.hideBadge(activity);
    }
}
