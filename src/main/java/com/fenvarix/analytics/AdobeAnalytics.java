package com.fenvarix.analytics;

import android.app.Activity;
import android.content.Context;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.appsflyer.AppsFlyerLib;
import com.fenvarix.R;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.SharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Global entry point for analytics calls through Adobe Marketing Cloud. See
 * AppsFlyerUtils.java for appsflyer and LocalyticsUtils.java for localytics
 */
public final class AdobeAnalytics {

	/**
	 This function is used to initialize the fame analytics
	 */
	public static void init(Activity activity, boolean debugLog) {
		// The SDK gets the application context rather than the activity itself.
		Config.setContext(activity.getApplicationContext());
		Config.setDebugLogging(debugLog);

		Config.setApplicationType(Config.ApplicationType.APPLICATION_TYPE_HANDHELD);

		Logger.i("AdobeAnalytics", "Adobe marketing cloud id: "+ Visitor.getMarketingCloudId());

		// AppsFlyer debug logging is switched on whatever the value of debugLog.
		AppsFlyerLib.getInstance().setDebugLog(true);

		// The marketing cloud id becomes the AppsFlyer customer user id, which setVisitorId
		// applies only in the production flavor.
		AppsFlyerUtils.setVisitorId(Visitor.getMarketingCloudId());
	}

	/**
	 This method is used to collect the lifecycle data
	 */
	public static void collectLifecycleData(Activity activity) {
		HashMap<String,Object> data = new HashMap<String, Object>();
		// Lifecycle data always carries the market name under "fame.playStore".
		data.put("fame.playStore", Logger.market_type.getMarketName());
		Config.collectLifecycleData(activity, data);
	}

	/**
	 This method is used to pause collecting the lifecycle data
	 */
	public static void pauseCollectingLifecycleData() {
		Config.pauseCollectingLifecycleData();
	}

	/**
	 This method is used to set the push identifier
	 @param pushIdentifier push registration id
	 */
	public static void setPushIdentifier( String pushIdentifier) {
		Config.setPushIdentifier(pushIdentifier);
	}

	/**
	 This function is used to send the data to adobe by using the state (pageName)
	 @param context Context used to add the registration status, may be null
	 @param pageName name of state for which we are sending state.
	 @param contextData data sent with the state
	 */
	public static void trackState(Context context, String pageName, HashMap<String, Object> contextData) {
		// With a null context, no registration status key is added.
		if (context != null) {
			addKeyToHashMap(context, contextData);
		}
		// String values are lowercased in place, so the caller's map is changed. Keys rejected by
		// allowLowercase keep their case. instanceof is already false for null values.
		for (Map.Entry<String, Object> entry : contextData.entrySet()) {
			if (entry.getValue() instanceof String && entry.getValue() != null && allowLowercase(entry.getKey())) {
				entry.setValue(((String) entry.getValue()).toLowerCase());
				Logger.e("AdobeAnalytics", "trackState() called with: pageName = [" + pageName + "], contextData = [" + entry.getValue() + "]");
			}
		}
		// pageName is lowercased as well, so it must not be null.
		Analytics.trackState(pageName.toLowerCase(), contextData);
	}

	/**
	 * Adds the registration status of the user to the context data
	 */
	private static void addKeyToHashMap(Context context, HashMap<String, Object> contextData) {
		// Both the status key and its value come from string resources, so the key is the same for
		// registered and unregistered users.
		if (SharedPreference.getBoolean(context, "isLoggedIn")) {
			contextData.put(context.getString(R.string.fenvarix_permission_status), context.getString(R.string.fenvarix_permission_status_registered));
		} else {
			contextData.put(context.getString(R.string.fenvarix_permission_status), context.getString(R.string.fenvarix_permission_status_unregistered));
		}
	}


	/**
	 This function is used to send the data to adobe by using the action (actionName)
	 @param actionName    name of action for which we are sending action.
	 @param contextData data sent with the action
	 */
	public static void trackAction(String actionName, HashMap<String, Object> contextData) {
		// Only the values are lowercased here; actionName is sent as given.
		convertToLowerCase(contextData);
		Analytics.trackAction(actionName, contextData);
	}

	private static void convertToLowerCase(HashMap<String, Object> contextData) {
		for (Map.Entry<String, Object> entry : contextData.entrySet()) {
			Logger.e("AdobeAnalytics","contextData =[" + entry.getKey() + "] [" + entry.getValue() + "]");
			if (allowLowercase(entry.getKey()) && entry.getValue() instanceof String && entry.getValue() != null) {
				entry.setValue(((String) entry.getValue()).toLowerCase());
			}
			Logger.e("AdobeAnalytics","contextData =[" + entry.getKey() + "] [" + entry.getValue() + "]");
		}
	}

	// Values of these keys keep their case
	private static boolean allowLowercase(String hashMapKey) {
		// Returns true unless the key exactly matches, case included, one of the listed keys. A
		// null key throws.
		boolean flag = true;
		String[] exclusionKeyArray = new String[]{"fame.txn.currencyCode", "&&products", "fame.txn.purchaseID", "fame.txn.internalTxnID", "fame.permission.responseType", "fame.txn.paymentGatewayName"};
		for (String key : exclusionKeyArray) {
			if (hashMapKey.equals(key)) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	public static void setImageResource(int appIconResourceId) {
		// 0 is never a valid resource id, so it is ignored and the icons set earlier stay in
		// place.
		if (appIconResourceId != 0) {
			Config.setSmallIconResourceId(appIconResourceId);
			Config.setLargeIconResourceId(appIconResourceId);
		}
	}

	/**
	 * Each timed action is matched by name, so its start and end calls must use the same string.
	 */
	public static class TimedAction {
		public static void startLoginTimeTracking() {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("fame.actionName", "TimeTakenToLogin");
			Analytics.trackTimedActionStart("TimeTakenToLogin", data);
		}

		public static void endLoginTimeTracking() {
			// The callback returns true every time and leaves contextData unchanged.
			Analytics.trackTimedActionEnd("TimeTakenToLogin", new Analytics.TimedActionBlock<java.lang.Boolean>() {
				@Override
				public java.lang.Boolean call(long inAppDuration, long totalDuration, Map<String, Object> contextData) {
					return true;
				}
			});
		}

		public static void startRegistrationTimeTracking() {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("fame.actionName", "TimeTakenToRegister");
			Analytics.trackTimedActionStart("TimeTakenToRegister", data);
		}

		public static void endRegistrationTimeTracking() {
			Analytics.trackTimedActionEnd("TimeTakenToRegister", new Analytics.TimedActionBlock<java.lang.Boolean>() {
				@Override
				public java.lang.Boolean call(long inAppDuration, long totalDuration, Map<String, Object> contextData) {
					return true;
				}
			});
		}

		public static void startShareAttemptTimeTracking() {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("fame.actionName", "AttemptToShare");
			Analytics.trackTimedActionStart("AttemptToShare", data);
		}

		public static void endShareAttemptTimeTracking() {
			Analytics.trackTimedActionEnd("AttemptToShare", new Analytics.TimedActionBlock<java.lang.Boolean>() {
				@Override
				public java.lang.Boolean call(long inAppDuration, long totalDuration, Map<String, Object> contextData) {
					return true;
				}
			});
		}
	}
}
