package net.lanvarel.nanoStream.streamer;

import android.graphics.Rect;

/**
 * Told by nanoCamera how an auto focus run ended. On success both onSuccess variants are called,
 * the second one with the focus area and whether the focus is locked.
 */
public interface FocusCallback {
    void onSuccess();

    void onSuccess(Rect focusRect, Boolean focusLocked);

    void onFailure();
}
