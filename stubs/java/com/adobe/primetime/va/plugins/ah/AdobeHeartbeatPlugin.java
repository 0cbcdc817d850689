// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va.plugins.ah;

import android.util.Log;

import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.ErrorInfo;

/**
 * Would send the heartbeat pings of a video session to the configured tracking server.
 */
public class AdobeHeartbeatPlugin implements IPlugin {
    private final AdobeHeartbeatPluginDelegate mDelegate;
    private AdobeHeartbeatPluginConfig mConfig;

    public AdobeHeartbeatPlugin(AdobeHeartbeatPluginDelegate delegate) {
        mDelegate = delegate;
    }

    public void configure(AdobeHeartbeatPluginConfig config) {
        if (config.trackingServer == null || config.publisher == null) {
            mDelegate.onError(new ErrorInfo("Invalid configuration", "tracking server and publisher are required"));
            return;
        }
        mConfig = config;
        if (config.debugLogging) {
            Log.d("AdobeHeartbeatPlugin", (config.ssl ? "https://" : "http://") + config.trackingServer
                    + " publisher " + config.publisher + ", ovp " + config.ovp + ", sdk " + config.sdk);
        }
    }

    @Override
    public void destroy() {
        mConfig = null;
    }
}
