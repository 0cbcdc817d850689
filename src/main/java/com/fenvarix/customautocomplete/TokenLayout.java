package com.fenvarix.customautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout of a token's chip (content_token_textview): a LinearLayout that the token view
 * inflates and shows through a ViewSpan.
 */
public class TokenLayout extends LinearLayout {

    public TokenLayout(Context context) {
        super(context);
    }

    public TokenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
