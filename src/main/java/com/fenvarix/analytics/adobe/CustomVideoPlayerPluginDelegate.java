/*
 * Supplies the video plugin with playback metadata and quality-of-service data on demand, reading
 * both from the player observable passed to the constructor.
 */
package com.fenvarix.analytics.adobe;

import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginDelegate;
import com.fenvarix.uicomponent.PlayerObservable;

public class CustomVideoPlayerPluginDelegate extends VideoPlayerPluginDelegate
{
    private PlayerObservable mPlayerObservable;

    public CustomVideoPlayerPluginDelegate(PlayerObservable playerObservable)
        {
        mPlayerObservable = playerObservable;
    }

    @Override
    public VideoInfo getVideoInfo() {
        // Read afresh on every call, so the plugin sees the observable's current state.
        return mPlayerObservable.getAdobeVideoInfo().getVideoInfo();
    }

    @Override
    public QoSInfo getQoSInfo() {
        return mPlayerObservable.getAdobeVideoInfo().getQoSInfo();
    }
}
