/*
 * Passes every referral broadcast on to the Localytics referral receiver, then sets the
 * userInfoStatus preference to true.
 */
package com.fenvarix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvarix.utility.SharedPreference;

public class ReferralReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		com.localytics.android.ReferralReceiver localyticsReferralReceiver = new com.localytics.android.ReferralReceiver();
		localyticsReferralReceiver.onReceive(context, intent);
		// This is set after forwarding, whatever the intent contains.
		SharedPreference.setBoolean(context, "userInfoStatus", true);
	}
}
