package com.fenvarix.player.helper;

import com.google.android.libraries.mediaframework.exoplayerextensions.Video;

public class VideoItem {

    /**
     * The {@link Video} object
     */
    public final Video video;

    /**
     * The ad url for the {@link Video}
     */
    public final String adUrl;

    /**
     * The title for the {@link Video}
     */
    public final String title;

    /**
     * Instantiates a new video item.
     *
     * @param video the {@link Video} object
     */
    public VideoItem(Video video) {
        // Items built this way carry an empty title and no ad URL, and both are passed to the
        // player unchanged.
        this.title = "";
        this.video = video;
        this.adUrl = null;
    }
}
