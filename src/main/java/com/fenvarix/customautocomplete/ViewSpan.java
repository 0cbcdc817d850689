package com.fenvarix.customautocomplete;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.view.ViewGroup;

/**
 * Span that shows a view in place of the text it covers: the view is measured (no wider than the
 * given width), then drawn on the text's line, centred vertically.
 */
public class ViewSpan extends ReplacementSpan {

    protected View view;
    private int mMaxWidth;

    /**
     * @param maxWidth widest the view may be drawn, in pixels; 0 or less for no limit
     */
    public ViewSpan(View view, int maxWidth) {
        this.view = view;
        mMaxWidth = maxWidth;
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void prepView() {
        int widthSpec = mMaxWidth > 0 ? View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        prepView();
        if (fm != null) {
            // Grow the line so the whole view fits, keeping the text's baseline in the middle.
            int textHeight = fm.descent - fm.ascent;
            int extra = view.getMeasuredHeight() - textHeight;
            if (extra > 0) {
                int half = extra / 2;
                fm.ascent -= extra - half;
                fm.descent += half;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
        }
        return view.getRight();
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        prepView();
        canvas.save();
        int padding = (bottom - top - view.getBottom()) / 2;
        canvas.translate(x, top + padding);
        view.draw(canvas);
        canvas.restore();
    }
}
