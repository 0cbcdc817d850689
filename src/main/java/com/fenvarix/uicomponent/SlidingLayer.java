package com.fenvarix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel that slides down from its top edge to open and back up to close. It starts closed
 * (hidden). With close-on-tap enabled, a tap on the panel outside its clickable children closes it.
 */
public class SlidingLayer extends FrameLayout {

    private static final long SLIDE_DURATION_MS = 300;

    private boolean mOpened;
    private boolean mCloseOnTapEnabled;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setVisibility(INVISIBLE);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setCloseOnTapEnabled(boolean closeOnTapEnabled) {
        mCloseOnTapEnabled = closeOnTapEnabled;
    }

    /**
     * Shows the panel, sliding it in when smoothAnimation is set and the panel has been laid out.
     */
    public void openLayer(boolean smoothAnimation) {
        mOpened = true;
        animate().cancel();
        setVisibility(VISIBLE);
        if (smoothAnimation && getHeight() > 0) {
            setTranslationY(-getHeight());
            animate().translationY(0).setDuration(SLIDE_DURATION_MS).start();
        } else {
            setTranslationY(0);
        }
    }

    /**
     * Hides the panel, sliding it out when smoothAnimation is set.
     */
    public void closeLayer(boolean smoothAnimation) {
        mOpened = false;
        animate().cancel();
        if (smoothAnimation && getVisibility() == VISIBLE && getHeight() > 0) {
            animate().translationY(-getHeight()).setDuration(SLIDE_DURATION_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // A reopen during the slide keeps the panel shown.
                    if (!mOpened) {
                        setVisibility(INVISIBLE);
                    }
                }
            }).start();
        } else {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCloseOnTapEnabled || !mOpened) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    closeLayer(true);
                }
                return true;
            default:
                return true;
        }
    }
}
