package com.fenvarix.utility;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * The "no network" bar of a screen: it slides in while there is no connection and slides out
 * once there is one again.
 */
public class NoNetwork {

    private static final long DURATION = 300;

    private final Activity mActivity;

    private Animation mSlideOut;

    public NoNetwork(Activity activity) {
        mActivity = activity;
    }

    /**
     * Slides the bar in when hasConnectivity is false, out when it is true.
     */
    public void animateNetworkUi(final LinearLayout layout, boolean hasConnectivity) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (!hasConnectivity) {
            if (layout.getVisibility() == View.VISIBLE
                    && (mSlideOut == null || layout.getAnimation() != mSlideOut)) {
                return;
            }
            layout.setVisibility(View.VISIBLE);
            TranslateAnimation slideIn = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            slideIn.setDuration(DURATION);
            layout.startAnimation(slideIn);
        } else {
            if (layout.getVisibility() != View.VISIBLE) {
                return;
            }
            if (layout.getWindowToken() == null) {
                // Not on screen yet, so nothing to animate.
                layout.setVisibility(View.GONE);
                return;
            }
            TranslateAnimation slideOut = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            slideOut.setDuration(DURATION);
            mSlideOut = slideOut;
            slideOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view may clear its finished animation before this runs. A slide-in
                    // started meanwhile keeps the bar.
                    if (layout.getAnimation() == null || layout.getAnimation() == animation) {
                        layout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            layout.startAnimation(slideOut);
        }
    }
}
