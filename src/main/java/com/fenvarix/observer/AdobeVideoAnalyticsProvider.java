/*
 * Forwards video player events to Adobe video analytics. The constructor subscribes to a
 * PlayerObservable. It then builds and configures three plugins (video player, analytics,
 * heartbeat) and hands them to a Heartbeat instance. Each PlayerEvent received in update becomes
 * the matching tracking call on the video player plugin. LOAD also first sends genre and author
 * metadata read from the observable. destroy tears all of this down and unsubscribes, and only the
 * first call does anything.
 */
package com.fenvarix.observer;

import android.text.TextUtils;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginConfig;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginConfig;
import com.fenvarix.analytics.adobe.CustomAdobeAnalyticsPluginDelegate;
import com.fenvarix.analytics.adobe.CustomAdobeHeartbeatPluginDelegate;
import com.fenvarix.analytics.adobe.CustomHeartbeatDelegate;
import com.fenvarix.analytics.adobe.CustomVideoPlayerPluginDelegate;
import com.fenvarix.uicomponent.PlayerObservable;
import com.fenvarix.utility.AppConstants;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PlayerEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public final class AdobeVideoAnalyticsProvider implements Observer {
    private static final String TAG = "AdobeVideoAnalyticsProv";

    /**
     * Source of the player events, and of the metadata read at LOAD. It becomes null after
     * destroy, which marks this provider as torn down.
     */
    private PlayerObservable mPlayerObservable;
    private AdobeAnalyticsPlugin mAdobeAnalyticsPlugin;
    private Heartbeat mHeartbeat;
    private VideoPlayerPlugin mVideoPlayerPlugin;
    private AdobeHeartbeatPlugin mAdobeHeartbeatPlugin;


    public AdobeVideoAnalyticsProvider(PlayerObservable playerObservable) {

        Logger.i(TAG, "AdobeVideoAnalyticsProvider() called with: playerObservable = [" + playerObservable + "]");
        mPlayerObservable = playerObservable;
        // Subscription happens before the plugin fields below are assigned, while update
        // dereferences those fields, so no event may be delivered until the constructor returns.
        mPlayerObservable.addObserver(this);

        List<IPlugin> plugins = new ArrayList<>();
        mVideoPlayerPlugin = new VideoPlayerPlugin(new CustomVideoPlayerPluginDelegate(mPlayerObservable));
        VideoPlayerPluginConfig playerPluginConfig = new VideoPlayerPluginConfig();
        // Plugin debug logging is on for every build flavor except PRODUCTION; the other two
        // plugins use the same rule.
        playerPluginConfig.debugLogging = Logger.flavor != AppConstants.FLAVOR.PRODUCTION;
        mVideoPlayerPlugin.configure(playerPluginConfig);
        plugins.add(mVideoPlayerPlugin);


        mAdobeAnalyticsPlugin = new AdobeAnalyticsPlugin(new CustomAdobeAnalyticsPluginDelegate());
        AdobeAnalyticsPluginConfig aaPluginConfig = new AdobeAnalyticsPluginConfig();
        aaPluginConfig.channel = "fame";
        aaPluginConfig.debugLogging = Logger.flavor != AppConstants.FLAVOR.PRODUCTION;
        mAdobeAnalyticsPlugin.configure(aaPluginConfig);
        plugins.add(mAdobeAnalyticsPlugin);


        mAdobeHeartbeatPlugin = new AdobeHeartbeatPlugin(new CustomAdobeHeartbeatPluginDelegate());
        AdobeHeartbeatPluginConfig ahPluginConfig = new AdobeHeartbeatPluginConfig("heartbeat-tracking.example", "YOUR_ADOBE_ORG_ID@AdobeOrg");
        ahPluginConfig.ovp = "JW Player";
        ahPluginConfig.sdk = "1.5.6";
        ahPluginConfig.debugLogging = Logger.flavor != AppConstants.FLAVOR.PRODUCTION;
        // ssl is set false, so heartbeat calls are not configured to use SSL.
        ahPluginConfig.ssl = false;
        mAdobeHeartbeatPlugin.configure(ahPluginConfig);
        plugins.add(mAdobeHeartbeatPlugin);

        // Built last, from the list holding all three plugins after each has been configured.
        mHeartbeat = new Heartbeat(new CustomHeartbeatDelegate(), plugins);


    }

    /**
     * Guarded by mPlayerObservable, so a second call does nothing instead of failing on the
     * already-nulled mHeartbeat.
     */
    public void destroy() {

        Logger.i(TAG, "destroy() called");
        if (mPlayerObservable != null) {
            mHeartbeat.destroy();
            mHeartbeat = null;
            mAdobeAnalyticsPlugin = null;
            mVideoPlayerPlugin = null;
            mAdobeHeartbeatPlugin = null;
            // Unsubscribing means update is no longer called for this provider, so the nulled
            // plugin fields are not reached afterwards.
            mPlayerObservable.deleteObserver(this);
            mPlayerObservable = null;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every notification must carry a PlayerEvent. Other data throws ClassCastException, and
        // null data makes the switch throw NullPointerException.
        PlayerEvent playerEvent = (PlayerEvent) data;
        Logger.i(TAG, "playerEvent: " + playerEvent);
        switch (playerEvent) {
            case LOAD:

                // Only non-empty genre and author values are added, so missing values are left out
                // rather than sent as empty strings. The metadata is set before trackVideoLoad so
                // it is in place when the load is tracked.
                HashMap<String, String> videoMetadata = new HashMap<>();
                if (!TextUtils.isEmpty(mPlayerObservable.getAdobeVideoInfo().getMainGenre())) {
                    videoMetadata.put("genre", mPlayerObservable.getAdobeVideoInfo().getMainGenre());
                }
                if (!TextUtils.isEmpty(mPlayerObservable.getAdobeVideoInfo().getAuthor())) {
                    videoMetadata.put("author", mPlayerObservable.getAdobeVideoInfo().getAuthor());
                }
                mAdobeAnalyticsPlugin.setVideoMetadata(videoMetadata);
                mVideoPlayerPlugin.trackVideoLoad();
                break;
            case PLAY:
                mVideoPlayerPlugin.trackPlay();
                break;
            case PAUSE:
                mVideoPlayerPlugin.trackPause();
                break;
            case BUFFER_START:
                mVideoPlayerPlugin.trackBufferStart();
                break;
            case BUFFER_COMPLETE:
                mVideoPlayerPlugin.trackBufferComplete();
                break;
            case COMPLETE:
                // The completion callback only logs its argument and returns null.
                mVideoPlayerPlugin.trackComplete(new ICallback() {
                    @Override
                    public Object call(Object param) {
                        Logger.e(TAG, "call() called with [" + param + "]");
                        return null;
                    }
                });
                break;
            case UNLOAD:
                mVideoPlayerPlugin.trackVideoUnload();
                break;
            case SEEK_START:
                mVideoPlayerPlugin.trackSeekStart();
                break;
            case SEEK_COMPLETE:
                mVideoPlayerPlugin.trackSeekComplete();
                break;
            // Any other event is ignored.
            default:
                break;
        }

    }
}
