package com.fenvarix.player.listener;

import com.fenvarix.player.helper.MetaData;

/**
 * The set of events and an object that the player class will call to notify the class
 * current state of the player.
 *
 */
public interface VideoPlayerListener {

    /**
     * Invoked when the player is started.
     */
    void onPlay();

    /**
     * Invoked when the player is paused.
     */
    void onPause();

    /**
     * Invoked when video has reached at its end => video playing is finished.
     */
    void onComplete();

    /**
     * Invoked when video is in idle mode.
     */
    void onIdle();

    /**
     * Invoked when video is being prepared and buffered.
     */
    void onBuffer();

    /**
     * Invoked when video is prepared.
     */
    void onPrepare();

    /**
     * Invoked when any error occur in video playing
     *
     * @param error {@link String}
     */
    void onError(String error);

    /**
     * Invoked when metadata is prepared.
     */
    void onMetaData(MetaData metaData);
}
