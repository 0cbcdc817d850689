package com.fenvarix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider along the right and bottom edges of every cell of a grid, so
 * the cells are separated by lines.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public GridDividerDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int thickness = getThickness();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // The line below the cell, then the one to its right.
            mDivider.setBounds(child.getLeft() - params.leftMargin, bottom, right + thickness, bottom + thickness);
            mDivider.draw(c);
            mDivider.setBounds(right, child.getTop() - params.topMargin, right + thickness, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int thickness = getThickness();
        outRect.set(0, 0, thickness, thickness);
    }

    /**
     * Width of the lines: the divider's height, at least one pixel.
     */
    private int getThickness() {
        return Math.max(1, mDivider.getIntrinsicHeight());
    }
}
