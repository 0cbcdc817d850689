/*
 * Fetches a push token from the instance-ID service off the main thread, saves it with the app
 * version in shared preferences, and adds the logged-in user's channel to push for it. On a
 * refresh with a token already saved, it first empties the local push notification table and
 * removes the old token from all channels, fetching the new token only in that removal's success
 * callback. onPostExecute then notifies the caller and passes any token set by then to the
 * analytics services.
 */
package com.fenvarix.async;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenvarix.activity.HomeActivity;
import com.fenvarix.analytics.AdobeAnalytics;
import com.fenvarix.analytics.LocalyticsUtils;
import com.fenvarix.database.FameDatabase;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PubnubUtils;
import com.fenvarix.utility.SharedPreference;
import com.fenvarix.utility.Utility;
import com.google.android.gms.iid.InstanceID;
import com.pubnub.api.Callback;

/**
 * Gets a push token, stores it, and resubscribes the logged-in user's channel. The token is
 * passed on to analytics once it is known.
 */
public class GCMRegisterAsyncTask extends AsyncTask<Void, Void, String> {

	private String TAG = "GCMRegisterAsyncTask";

	private boolean mRefreshToken;
	Context mContext;
	/**
	 * Set by either branch and read in onPostExecute; stays empty when no token was obtained.
	 */
	private String gcmRegistrationId = "";
	private HomeActivity.GCMRegistrationCallback gcmRegistrationCallback;

	public GCMRegisterAsyncTask(Context context,
			HomeActivity.GCMRegistrationCallback gcmRegistrationCallback,
			boolean refreshToken) {
		mContext = context;
		this.gcmRegistrationCallback = gcmRegistrationCallback;
		mRefreshToken = refreshToken;
	}

	@Override
	protected String doInBackground(Void... params) {
		String msg;
		try {
			msg = "";

			String oldgcmRegistrationId = SharedPreference.getString(mContext,
					"gcmRegId");

			// Needs both a non-empty saved token and the refresh flag; otherwise a token is
			// fetched directly even if one is already saved.
			if (oldgcmRegistrationId != null
					&& !oldgcmRegistrationId.equals("") && mRefreshToken) {
				FameDatabase fameDatabase = new FameDatabase(mContext);
				fameDatabase.open();
				fameDatabase.delete("pushNotificationTable", "1",
						null);
				fameDatabase.close();
				// Fetch a fresh token once push has been removed from all channels
				Callback mCallback = new Callback() {
					@Override
					public void successCallback(String channel, Object response) {
						super.successCallback(channel, response);

						InstanceID instanceID = InstanceID
								.getInstance(mContext);

						try {
							// If fetching the token throws, the callback returns before storing or
							// reporting anything.
							gcmRegistrationId = instanceID.getToken(
									"YOUR_GCM_SENDER_ID", "GCM", null);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						Logger.d(
								TAG,
								"registerInBackground - regId for onTokenRefreshed: "
										+ gcmRegistrationId);
						storeRegistrationId(gcmRegistrationId);
						// The callback reports the token to analytics on its own.
						LocalyticsUtils.registerForPushRegId(gcmRegistrationId);
						AdobeAnalytics.setPushIdentifier(gcmRegistrationId);
					}
				};
				PubnubUtils.removePushFromAllChannel(mContext, mCallback,
						oldgcmRegistrationId);

			} else {
				InstanceID instanceID = InstanceID.getInstance(mContext);
				gcmRegistrationId = instanceID.getToken("YOUR_GCM_SENDER_ID",
						"GCM", null);
				Logger.d(TAG, "registerInBackground - regId: "
						+ gcmRegistrationId);
				msg = "Device registered, registration ID=" + gcmRegistrationId;
				storeRegistrationId(gcmRegistrationId);
			}
		} catch (Exception ex) {
			// Any failure becomes an error message; only the direct branch sets a success message,
			// so a refresh otherwise returns an empty string.
			msg = "Error :" + ex.getMessage();
			Logger.d(TAG, "Error: " + msg);
		}
		Logger.d(TAG, "AsyncTask completed: " + msg);
		return msg;
	}

	@Override
	protected void onPostExecute(String msg) {
		if (gcmRegistrationCallback != null) {
			// Runs whether or not a token was obtained.
			gcmRegistrationCallback.gcmIdReceived();
		}
		if (!TextUtils.isEmpty(gcmRegistrationId)) {
			LocalyticsUtils.registerForPushRegId(gcmRegistrationId);
			AdobeAnalytics.setPushIdentifier(gcmRegistrationId);
		}
	}

	/**
	 * Stores the regid in the shared preferance
	 * 
	 * @param regId
	 */
	private void storeRegistrationId(String regId) {
		int appVersion = new Utility(mContext).getAppVersion();
		Logger.i(TAG, "Saving regId on app version " + appVersion);
		SharedPreference.setString(mContext, "gcmRegId", regId);
		SharedPreference.setInt(mContext, "appVersion", appVersion);
		// The user's channel goes on the token just stored, in both branches.
		if (Utility.isLoggedIn(mContext)) {
			String userChannel = SharedPreference.getString(mContext,
					"channelName");
			Logger.i(TAG, "subscribe to : " + userChannel);
			PubnubUtils.gcmAddChannel(mContext, userChannel);
		}
	}
}
