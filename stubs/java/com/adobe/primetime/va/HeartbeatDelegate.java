// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va;

import android.util.Log;

/**
 * Told about errors of the heartbeat as a whole; by default they are logged.
 */
public class HeartbeatDelegate {
    public void onError(ErrorInfo errorInfo) {
        Log.e("Heartbeat", errorInfo.getMessage() + " | " + errorInfo.getDetails());
    }
}
