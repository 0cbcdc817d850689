// Stand-in for com.google.android.libraries.mediaframework.exoplayerextensions.Video of the
// ExoPlayer media framework sample library, which no registry serves: the URL of a video and the
// kind of stream behind it.
package com.google.android.libraries.mediaframework.exoplayerextensions;

public class Video {
    /**
     * The stream formats a player can be asked to play.
     */
    public enum VideoType {
        DASH,
        HLS,
        MP4,
        OTHER
    }

    private final String url;
    private final VideoType videoType;

    public Video(String url, VideoType videoType) {
        this.url = url;
        this.videoType = videoType;
    }

    public String getUrl() {
        return url;
    }

    public VideoType getVideoType() {
        return videoType;
    }
}
