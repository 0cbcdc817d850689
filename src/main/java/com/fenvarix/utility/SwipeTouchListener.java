/*
 * Turns flings on a view into four direction callbacks by passing every touch event to one
 * GestureDetector built in the constructor. A fling counts only when its dominant axis travels
 * more than the distance threshold and moves faster than the velocity threshold along that axis.
 * The swipe methods only log by default, so subclasses override the ones they need.
 */
package com.fenvarix.utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns flings on a view into onSwipeLeft/Right/Up/Down, which subclasses override.
 */
public class SwipeTouchListener implements View.OnTouchListener {

    private static final String TAG = "SwipeTouchListener";
    /**
     * Both thresholds are raw pixels and pixels per second, not scaled by screen density.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector mGestureDetector;

    public SwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming; if it returned
                // false, onTouch would reject ACTION_DOWN and no fling would ever be detected.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The larger movement picks the axis: 150 px right and 40 px up counts as
                // horizontal, and a tie counts as vertical.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // A fling 150 px long at 500 px/s passes; one 80 px long fails, and it is not
                    // then tried as a vertical swipe.
                    if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    // Screen y grows downward, so a positive diffY is a swipe down.
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector's result tells the view whether the event was consumed.
        return mGestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
        Logger.d(TAG, "swipe right");
    }

    public void onSwipeLeft() {
        Logger.d(TAG, "swipe left");
    }

    public void onSwipeUp() {
        Logger.d(TAG, "swipe up");
    }

    public void onSwipeDown() {
        Logger.d(TAG, "swipe down");
    }
}
