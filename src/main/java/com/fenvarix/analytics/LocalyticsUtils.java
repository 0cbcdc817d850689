/*
 * Static helpers over the Localytics SDK. Each tagging call, and a non-null location, is followed
 * by an upload request. updateCustomDimensionRegistrationStatus sets custom dimension 0 from the
 * login state and the stored registration medium. tagFollowUnfollowEvent builds an attribute map
 * from the counts it is given plus the stored name and address, then tags it through the same
 * upload path.
 */
package com.fenvarix.analytics;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.fenvarix.R;
import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.localytics.android.Localytics;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsUtils {
	public static void registerForPushRegId(String registrationId) {
		Localytics.setPushRegistrationId(registrationId);
	}

	public static void tagLocalyticsEvent(String event) {
		Localytics.tagEvent(event);
		Localytics.upload();
	}

	public static void tagLocalyticsEvent(final String localyticsEvent, Map<String, String> attributeSet) {
		Localytics.tagEvent(localyticsEvent, attributeSet);
		Localytics.upload();
	}

	public static void tagLocalyticsScreen(String event) {
		Localytics.tagScreen(event);
		Localytics.upload();
	}

	public static void tagLocalyticsLocation(Location location) {
		// A null location is ignored, and no upload is requested.
		if(location != null) {
			Localytics.setLocation(location);
			Localytics.upload();
		}
	}

	/**
	 Function to set a custom dimension
	 * @param value value of the dimension
	 */
	public static void setCustomDimension(int dimension, String value) {
		Localytics.setCustomDimension(dimension, value);
	}

	public static void updateCustomDimensionRegistrationStatus(Context context) {

		if (Utility.isLoggedIn(context)) {
			String regMedium = SharedPreference.getString(context, "registrationMedium");
			// Enum valueOf needs the exact constant name. A stored value such as "" or "facebook"
			// throws IllegalArgumentException.
			ApiDetails.REGISTRATION_MEDIUM mediumType = ApiDetails.REGISTRATION_MEDIUM.valueOf(regMedium);
			switch (mediumType) {
				case MANUAL:
					setCustomDimension(0, "email");
					break;
				case FACEBOOK:
					setCustomDimension(0, "facebook");
					break;
				case G_PLUS:
					setCustomDimension(0, "google_plus");
					break;
				// Any other medium leaves dimension 0 unchanged.
				default:
					break;
			}
		} else {
			setCustomDimension(0, "unregistered");

		}
	}


	public static void tagFollowUnfollowEvent(Context context, String followingCount, String followerCount, String localyticsEvent) {

		HashMap<String, String> dimensionMap = new HashMap<String, String>();
		// Keys come from string resources. The following count goes under the LocalyticsPageName
		// key and the follower count under LocalyticsBeamerName.
		dimensionMap.put(context.getString(R.string.LocalyticsPageName), followingCount);
		dimensionMap.put(context.getString(R.string.LocalyticsBeamerName), followerCount);
		String fameName = SharedPreference.getString(context, "fameName");
		// An empty stored name is replaced by the "unregistered" string, so the attribute always
		// has a value.
		if(fameName.isEmpty()){
			fameName = context.getString(R.string.unregistered);
		}
		dimensionMap.put(context.getString(R.string.LocalyticsFameName), fameName);
		String location = SharedPreference.getString(context, "user_formatted_address");
		// The address is added only when it is non-empty, so the key is left out rather than sent
		// blank.
		if (!TextUtils.isEmpty(location)) {
			dimensionMap.put(context.getString(R.string.LocalyticsLocation), location);
		}
		LocalyticsUtils.tagLocalyticsEvent(localyticsEvent, dimensionMap);
	}
}
