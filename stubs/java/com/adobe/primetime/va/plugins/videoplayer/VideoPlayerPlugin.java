// Stand-in for the Adobe Primetime video heartbeat library (com.adobe.primetime.*), which no
// registry serves. There is no heartbeat server: the plugins keep the player state they are told
// and write what they would send to the log when debug logging is on.
package com.adobe.primetime.va.plugins.videoplayer;

import android.util.Log;

import com.adobe.primetime.core.ICallback;
import com.adobe.primetime.core.plugin.IPlugin;

/**
 * Tracks the player events of one video session. Every event reads the current video and quality
 * of service from the delegate; events after destroy() are ignored.
 */
public class VideoPlayerPlugin implements IPlugin {
    private final VideoPlayerPluginDelegate mDelegate;
    private VideoPlayerPluginConfig mConfig = new VideoPlayerPluginConfig();
    private boolean mVideoLoaded;
    private boolean mDestroyed;

    public VideoPlayerPlugin(VideoPlayerPluginDelegate delegate) {
        mDelegate = delegate;
    }

    public void configure(VideoPlayerPluginConfig config) {
        mConfig = config;
    }

    public void trackVideoLoad() {
        mVideoLoaded = true;
        track("videoLoad");
    }

    public void trackVideoUnload() {
        track("videoUnload");
        mVideoLoaded = false;
    }

    public void trackPlay() {
        track("play");
    }

    public void trackPause() {
        track("pause");
    }

    public void trackBufferStart() {
        track("bufferStart");
    }

    public void trackBufferComplete() {
        track("bufferComplete");
    }

    public void trackSeekStart() {
        track("seekStart");
    }

    public void trackSeekComplete() {
        track("seekComplete");
    }

    /**
     * The callback is called with the completed video once the completion is tracked.
     */
    public void trackComplete(ICallback onComplete) {
        if (track("complete") && onComplete != null) {
            onComplete.call(mDelegate.getVideoInfo());
        }
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mVideoLoaded = false;
    }

    /**
     * Events other than load need a loaded video. Returns whether the event was tracked.
     */
    private boolean track(String event) {
        if (mDestroyed || !mVideoLoaded) {
            return false;
        }
        if (mConfig.debugLogging) {
            Log.d("VideoPlayerPlugin", event + ": " + mDelegate.getVideoInfo() + " | " + mDelegate.getQoSInfo());
        }
        return true;
    }
}
