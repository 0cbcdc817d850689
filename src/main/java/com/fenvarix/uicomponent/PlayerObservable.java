/*
 * Broadcasts player lifecycle events to java.util.Observable observers and carries the video info
 * the player was created with. Each on... method marks the observable changed and notifies every
 * registered observer, passing one PlayerEvent constant as the argument. Observers can read the
 * video info through getAdobeVideoInfo. Notification runs on the caller's thread before the method
 * returns.
 */
package com.fenvarix.uicomponent;

import com.fenvarix.model.AdobeVideoInfo;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.PlayerEvent;

import java.util.Observable;

public class PlayerObservable extends Observable {

    private final AdobeVideoInfo mAdobeVideoInfo;

    public PlayerObservable(final AdobeVideoInfo adobeVideoInfo) {
        Logger.i("PlayerObservable", "PlayerObservable() called with: adobeVideoInfo = [" + adobeVideoInfo + "]");
        mAdobeVideoInfo = adobeVideoInfo;
    }

    public AdobeVideoInfo getAdobeVideoInfo() {
        Logger.i("PlayerObservable", "getAdobeVideoInfo() called");
        return mAdobeVideoInfo;
    }

    public void onLoad() {
        Logger.i("PlayerObservable", "onLoad: ");
        // notifyObservers does nothing unless the changed flag is set, and it clears the flag
        // afterwards, so each event method sets it again first.
        setChanged();
        notifyObservers(PlayerEvent.LOAD);
    }

    public void onPlay() {
        Logger.i("PlayerObservable", "onPlay() called");
        setChanged();
        notifyObservers(PlayerEvent.PLAY);
    }

    public void onPause() {
        Logger.i("PlayerObservable", "onPause() called");
        setChanged();
        notifyObservers(PlayerEvent.PAUSE);
    }

    public void onBufferStart() {
        Logger.i("PlayerObservable", "onBufferStart() called");
        setChanged();
        notifyObservers(PlayerEvent.BUFFER_START);
    }

    public void onBufferStop() {
        Logger.i("PlayerObservable", "onBufferStop() called");
        setChanged();
        // A buffer stop is reported as BUFFER_COMPLETE, so observers must match that constant.
        notifyObservers(PlayerEvent.BUFFER_COMPLETE);
    }

    public void onComplete() {
        Logger.i("PlayerObservable", "onComplete() called");
        setChanged();
        notifyObservers(PlayerEvent.COMPLETE);
    }

    public void onUnload() {
        Logger.i("PlayerObservable", "onUnload() called");
        setChanged();
        notifyObservers(PlayerEvent.UNLOAD);
    }
}
