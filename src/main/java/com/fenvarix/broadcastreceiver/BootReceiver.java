/*
 * Starts the behaviour-profile and transaction services from a broadcast once a network is usable.
 * It reads Wi-Fi, mobile and active-network state up front. It then runs two separate checks, and
 * each one that passes starts the same pair of services.
 */
package com.fenvarix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvarix.services.BehaviourProfileService;
import com.fenvarix.services.TransactionService;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		NetworkInfo ni = connMgr.getActiveNetworkInfo();

		// Broadcasts without extras are ignored completely, so neither check below runs for them.
		if (intent.getExtras() != null) {
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
				if (wifi != null && wifi.isAvailable()) {
					callService(context);
					startTransactionService(context);
				} else if (mobile != null && mobile.isAvailable()) {
					callService(context);
					startTransactionService(context);
				}
			}

			// This runs for any action, not only boot. When both checks pass, each service gets a
			// second start request.
			if (ni != null) {
				if (ni.isConnectedOrConnecting()) {
					callService(context);
					startTransactionService(context);
				}
			}
		}
	}

	private void startTransactionService(Context context) {
		Intent transactionServiceIntent = new Intent(context, TransactionService.class);
		context.startService(transactionServiceIntent);
	}

	public void callService(Context context) {
		Intent behaviourProfileIntent = new Intent(context, BehaviourProfileService.class);
		context.startService(behaviourProfileIntent);
	}

}
