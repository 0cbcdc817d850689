/*
 * Builds on CustomEditText and adds the no-suggestions flag to the input type that the base
 * constructor and layout attributes already set. The flag is OR-ed in, so the text class and other
 * flags are kept.
 */
package com.fenvarix.uicomponent;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * CustomEditText whose keyboard offers no suggestions.
 */
public class CustomEditTextNoSuggestion extends CustomEditText {

    public CustomEditTextNoSuggestion(Context context) {
        super(context);
        // Runs after super, so an inputType given in the layout is already applied and kept.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public CustomEditTextNoSuggestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
}
