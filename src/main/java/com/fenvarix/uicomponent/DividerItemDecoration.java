/*
 * Draws a divider drawable after each list child and reserves room for it. getItemOffsets adds the
 * divider's intrinsic height below each item, or its width to the right, and onDraw paints the
 * drawable into that gap. The drawable comes from a resource id or from the theme's listDivider.
 * If none is found, both methods return at once, so the list lays out with no gaps. Any
 * orientation other than VERTICAL is treated as horizontal.
 */
package com.fenvarix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider between the rows of a linear list: below each row of a vertical list, right of
 * each item of a horizontal one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;
    private final int mOrientation;

    /**
     * @param orientation      LinearLayoutManager.VERTICAL or HORIZONTAL, as the list's layout manager
     * @param dividerDrawableId the divider drawable, or 0 for the theme's list divider
     */
    public DividerItemDecoration(Context context, int orientation, int dividerDrawableId) {
        mOrientation = orientation;
        if (dividerDrawableId != 0) {
            mDivider = ContextCompat.getDrawable(context, dividerDrawableId);
        } else {
            // Reads android:listDivider from the context's theme; the array is recycled right
            // after, as TypedArray requires.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            mDivider = a.getDrawable(0);
            a.recycle();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A theme with no listDivider yields null, and returning here skips drawing entirely.
        if (mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            int left = parent.getPaddingLeft();
            // Dividers span the list's inner width, inside its left and right padding.
            int right = parent.getWidth() - parent.getPaddingRight();
            // Every attached child gets a divider, the last one included, matching the offset
            // getItemOffsets gives every item.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The top follows the child's bottom margin and rounded translation, so dividers
                // move with items during animations; for example bottom 200, margin 8 and
                // translationY 4.6 give top 200 + 8 + 5 = 213.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
                mDivider.draw(c);
            }
        } else {
            int top = parent.getPaddingTop();
            // Vertical dividers span the list's inner height, inside its top and bottom padding.
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same as the vertical case on the other axis: right edge plus right margin plus
                // rounded translationX.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Reserves exactly the divider's intrinsic height below each item, so the divider
            // drawn there does not cover the next row.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
