package com.fenvarix.utility;

/**
 * What happened in the video player, as reported to its observers and to video analytics.
 */
public enum PlayerEvent {
    LOAD, PLAY, PAUSE, BUFFER_START, BUFFER_COMPLETE, SEEK_START, SEEK_COMPLETE, COMPLETE, UNLOAD
}
