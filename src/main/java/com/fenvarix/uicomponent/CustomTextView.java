package com.fenvarix.uicomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font (assets/fonts/Calibre-Regular.otf). A bold or italic text style
 * given in the layout is kept.
 */
public class CustomTextView extends TextView {

    private static final String FONT_PATH = "fonts/Calibre-Regular.otf";

    public CustomTextView(Context context) {
        super(context);
        setTypeface(getAppTypeface(context), getTextStyle(this));
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getAppTypeface(context), getTextStyle(this));
    }

    /**
     * The app's font, shared by the custom text views (the platform caches fonts made from assets).
     */
    static Typeface getAppTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), FONT_PATH);
    }

    /**
     * The style (bold, italic) the view got from its attributes.
     */
    static int getTextStyle(TextView textView) {
        Typeface typeface = textView.getTypeface();
        return typeface != null ? typeface.getStyle() : Typeface.NORMAL;
    }
}
