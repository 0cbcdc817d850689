package com.fenvarix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText in the app's font that reports keys pressed while the soft keyboard is up (Back, which
 * closes the keyboard, above all) to a KeyImeChange listener.
 */
public class CustomEditText extends EditText {

    private KeyImeChange mKeyImeChange;

    public interface KeyImeChange {
        void onKeyIme(int keyCode, KeyEvent event);
    }

    public CustomEditText(Context context) {
        super(context);
        setTypeface(CustomTextView.getAppTypeface(context), CustomTextView.getTextStyle(this));
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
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
