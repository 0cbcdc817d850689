// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va.plugins.aa;

import android.util.Log;

import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.ErrorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the channel and the video metadata to the analytics calls of a video session.
 */
public class AdobeAnalyticsPlugin implements IPlugin {
    private final AdobeAnalyticsPluginDelegate mDelegate;
    private AdobeAnalyticsPluginConfig mConfig = new AdobeAnalyticsPluginConfig();
    private final Map<String, String> mVideoMetadata = new HashMap<String, String>();
    private boolean mDestroyed;

    public AdobeAnalyticsPlugin(AdobeAnalyticsPluginDelegate delegate) {
        mDelegate = delegate;
    }

    public void configure(AdobeAnalyticsPluginConfig config) {
        mConfig = config;
    }

    public void setVideoMetadata(HashMap<String, String> videoMetadata) {
        if (mDestroyed) {
            mDelegate.onError(new ErrorInfo("Invalid state", "AdobeAnalyticsPlugin is destroyed"));
            return;
        }
        mVideoMetadata.clear();
        mVideoMetadata.putAll(videoMetadata);
        if (mConfig.debugLogging) {
            Log.d("AdobeAnalyticsPlugin", "channel " + mConfig.channel + ", metadata " + mVideoMetadata);
        }
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }
}
