package com.fenvarix.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that tells when bars over a list should hide (the user scrolls down) and show
 * again (the user scrolls up). Each fires once per direction change, after a small distance.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Pixels to scroll in one direction before onHide or onShow fires.
     */
    private static final int HIDE_THRESHOLD = 20;

    private int mScrolledDistance = 0;
    private boolean mControlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mScrolledDistance > HIDE_THRESHOLD && mControlsVisible) {
            onHide();
            mControlsVisible = false;
            mScrolledDistance = 0;
        } else if (mScrolledDistance < -HIDE_THRESHOLD && !mControlsVisible) {
            onShow();
            mControlsVisible = true;
            mScrolledDistance = 0;
        }
        // Only movement toward the next change counts.
        if ((mControlsVisible && dy > 0) || (!mControlsVisible && dy < 0)) {
            mScrolledDistance += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
