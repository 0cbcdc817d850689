package com.fenvarix.uicomponent;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText in the app's font whose keyboard offers no suggestions, and which reports keys pressed
 * while the soft keyboard is up (Back, above all) to a KeyImeChange listener.
 */
public class CustomEditTextNoSuggestion extends EditText {

    private KeyImeChange mKeyImeChange;

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public CustomEditTextNoSuggestion(Context context) {
        super(context);
        init(context);
    }

    public CustomEditTextNoSuggestion(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setTypeface(CustomTextView.getAppTypeface(context), CustomTextView.getTextStyle(this));
    }

    public void setKeyImeChangeListener(KeyImeChange keyImeChange) {
        mKeyImeChange = keyImeChange;
    }

    /**
     * Keys reach this before the keyboard handles them; the listener is told and the keyboard
     * still handles the key.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (mKeyImeChange != null) {
            mKeyImeChange.onKeyIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
