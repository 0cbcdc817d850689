/*
 * Starts NoConnectivityDataService on each broadcast, but only if NetworkUtility reports a
 * connection.
 */
package com.fenvarix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvarix.services.NoConnectivityDataService;
import com.fenvarix.utility.NetworkUtility;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

	Context context;
	private final String NO_CONNECTIVITY = "noConnectivity";

	@Override
	public void onReceive(Context context, Intent intent) {
		// debugIntent reads the context from this field, so it must be stored before that call.
		this.context = context;
		debugIntent(intent);
	}

	private void debugIntent(Intent intent) {

		if (NetworkUtility.isNetworkConnected(context)) {
			Intent msgIntent = new Intent(context, NoConnectivityDataService.class);
			context.startService(msgIntent);
		}
	}
}
