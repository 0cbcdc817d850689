package com.fenvarix.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.TimeUtility;

import java.util.Date;
import java.util.HashMap;

/**
 This class is used to track events in appsflyer
 */
public final class AppsFlyerUtils {

	/**
	 Simple track event with event name
	 * @param context
	 * @param eventName name of event
	 */
	public static void trackEvent(Context context, String eventName) {
		// Sends the event with null event values.
		trackEvent(context, eventName, null);
	}

	public static void setVisitorId(String appsflyerId) {
		// Runs only in the production flavor; in other flavors no customer id is set.
		if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION) {
			AppsFlyerLib.getInstance().setCustomerUserId(appsflyerId);
		}
	}


	/**
	 Track event with Extra parameters
	 * @param context
	 * @param eventName name of event
	 * @param eventValue Hashmap contain extra parameters
	 */
	public static void trackEvent(Context context, String eventName, HashMap<String, Object> eventValue) {
		// Events are sent only in the production flavor and dropped in all others.
		if (Logger.flavor == AppConstants.FLAVOR.PRODUCTION) {
			Logger.i("AppsFlyerEvent", eventName);
			AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
		}
	}

	/**
	 This method is used to calculate the score of a visit as category weightage times delta rate
	 * @param category_weightage weightage of the event category
	 * @param deltarate rate for the time passed since the first visit
	 */
	public static HashMap<String, Object> deltaScore(double category_weightage, double deltarate) {
		// Revenue is weightage times rate, labelled in USD. For example, 1.0 * 1.25 = 1.25.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("af_currency", "USD");
		double deltaScore = category_weightage * deltarate;
		map.put("af_revenue", deltaScore);
		return map;
	}

	/**
	 This method is used to track a visit, scored by the number of days since the first visit
	 * @param context
	 */
	public static void appsFlyerEventVisit(Context context) {
		// An empty stored value marks the first visit. It is scored at 1.0, and the time in
		// milliseconds becomes the base for later day counts.
		if (SharedPreference.getString(context, "firstVisit").equals("")) {
			trackEvent(context, "Visit", deltaScore(1.0, 1.0));
			SharedPreference.setString(context, "firstVisit", String.valueOf(new Date().getTime()));
			SharedPreference.setLong(context, "diffDays", 0);
		} else {
			// The stored value must parse as a long, or a NumberFormatException is thrown.
			long datehours = Long.parseLong(SharedPreference.getString(context, "firstVisit"));
			long diffDays = TimeUtility.TimeDiffDays(datehours, new Date().getTime());
			// A Visit fires only when the day count rises above the last one recorded, so repeat
			// visits on the same day send nothing.
			if (diffDays > SharedPreference.getLong(context, "diffDays")) {
				appsFlyerEventVisitOnCondition(context, diffDays);
				SharedPreference.setLong(context, "diffDays", diffDays);
			}
		}
	}

	/**
	 * Rates by days since the first visit: 1 gives 1.0, 2-3 give 1.25, 4-6 give 1.5, 7-13 give
	 * 2.0, 14-20 give 3.5, 21-29 give 5.0, 30-59 give 6.0, 60-89 give 7.0, and 90 or more give
	 * 8.0. A count of 0 or less sends nothing.
	 */
	private static void appsFlyerEventVisitOnCondition(Context context, long diffDays) {
		if (diffDays > 0 && diffDays < 2) {
			trackEvent(context, "Visit", deltaScore(1.0, 1.0));
		} else if (diffDays >= 2 && diffDays < 4) {
			trackEvent(context, "Visit", deltaScore(1.0, 1.25));
		} else if (diffDays >= 4 && diffDays < 7) {
			trackEvent(context, "Visit", deltaScore(1.0, 1.5));
		} else if (diffDays >= 7 && diffDays < 14) {
			trackEvent(context, "Visit", deltaScore(1.0, 2.0));
		} else if (diffDays >= 14 && diffDays < 21) {
			trackEvent(context, "Visit", deltaScore(1.0, 3.5));
		} else if (diffDays >= 21 && diffDays < 30) {
			trackEvent(context, "Visit", deltaScore(1.0, 5.0));
		} else if (diffDays >= 30 && diffDays < 60) {
			trackEvent(context, "Visit", deltaScore(1.0, 6.0));
		} else if (diffDays >= 60 && diffDays < 90) {
			trackEvent(context, "Visit", deltaScore(1.0, 7.0));
		} else if (diffDays >= 90) {
			trackEvent(context, "Visit", deltaScore(1.0, 8.0));
		}
	}
}
