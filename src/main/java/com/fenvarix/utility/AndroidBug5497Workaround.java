/*
 * Shrinks the activity's content view to the window's visible height while the soft keyboard
 * covers it. assistActivity attaches one instance to the content frame's first child, and that
 * instance reruns the size check after every layout pass, restoring MATCH_PARENT once the keyboard
 * hides.
 */
package com.fenvarix.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Resizes a full-screen activity's content to the space left by the soft keyboard, which
 * adjustResize does not do for full-screen windows (Android issue 5497).
 */
public class AndroidBug5497Workaround {

    /**
     * Weak keys let an entry go once its view is collected; the instance itself lives on through
     * the listener held by the view tree.
     */
    private static final Map<View, Boolean> sAssisted = new WeakHashMap<>();

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        View child = content.getChildAt(0);
        // One helper per content view, however often this is called.
        if (!sAssisted.containsKey(child)) {
            sAssisted.put(child, Boolean.TRUE);
            new AndroidBug5497Workaround(child);
        }
    }

    private AndroidBug5497Workaround(View childOfContent) {
        mChildOfContent = childOfContent;
        mLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeightNow = visible.bottom - visible.top;
        // requestLayout below sets off another global layout, so an unchanged height must return
        // here to end the cycle; the first call always proceeds since the field starts at 0.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        int fullHeight = mChildOfContent.getRootView().getHeight();
        int keyboardHeight = fullHeight - usableHeightNow;
        // Anything under a quarter of the root height is not treated as a keyboard. E.g. root 1920
        // and visible 1100: 820 > 480, so the child gets 1100 px.
        if (keyboardHeight > fullHeight / 4) {
            // The keyboard is showing.
            mLayoutParams.height = fullHeight - keyboardHeight;
        } else {
            mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }
}
