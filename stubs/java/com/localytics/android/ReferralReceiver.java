// Stand-in for com.localytics.android.ReferralReceiver of the Localytics SDK, which no registry
// serves. It keeps the install referrer of an INSTALL_REFERRER broadcast as a pending event.
package com.localytics.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Localytics.tagEvent("install referrer " + referrer);
        }
    }
}
