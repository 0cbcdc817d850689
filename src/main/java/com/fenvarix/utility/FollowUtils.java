package com.fenvarix.utility;

import android.app.Activity;
import android.os.Bundle;

import com.fenvarix.R;

/**
 * What the app does around a follow: the "Follow" event for Facebook's app analytics.
 */
public class FollowUtils {

    /**
     * Logs a Facebook "Follow" event for the fame star just followed.
     */
    public static void tagFollowEventFacebook(Activity activity, String fameName) {
        Bundle attributes = new Bundle();
        attributes.putString(activity.getString(R.string.facebook_famestar_name), fameName != null ? fameName : "");
        attributes.putString(activity.getString(R.string.facebook_push_enabled), Utility.isFbRegistered(activity));
        FacebookHelper.logEvent(activity, "Follow", attributes);
    }
}
