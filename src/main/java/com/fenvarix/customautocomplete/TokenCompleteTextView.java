package com.fenvarix.customautocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Text field that turns entries into tokens: objects of type T shown as chips (the view from
 * getViewForObject, drawn over the token's text). A token comes from a picked suggestion of the
 * adapter, from typed text on Enter (through defaultObject), or from addObject. Deleting any part
 * of a token's text removes the whole token. The TokenListener hears of every token added and
 * removed.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    /**
     * What a tap on a token does.
     */
    public enum TokenClickStyle {
        /** Nothing: tokens go only by deleting their text. */
        None,
        /** The token is removed. */
        Delete
    }

    public interface TokenListener {
        void onTokenAdded(Object token);

        void onTokenRemoved(Object token);
    }

    private CharacterTokenizer mTokenizer;
    private TokenListener mTokenListener;
    private TokenClickStyle mTokenClickStyle = TokenClickStyle.Delete;
    private boolean mAllowDuplicates = true;
    /**
     * The suggestion picked from the drop-down, which replaceText turns into a token.
     */
    private T mSelectedObject;
    /**
     * Tokens whose text the current edit touches; removed whole once the edit is done.
     */
    private final List<TokenImageSpan> mEditedTokens = new ArrayList<>();

    public TokenCompleteTextView(Context context) {
        super(context);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mTokenizer = new CharacterTokenizer();
        setTokenizer(mTokenizer);
        addTextChangedListener(new TokenTextWatcher());
    }

    /**
     * The token object for text the user typed that matches no suggestion.
     */
    protected abstract T defaultObject(String completionText);

    /**
     * The chip shown for a token.
     */
    protected abstract View getViewForObject(T object);

    public void setTokenListener(TokenListener tokenListener) {
        mTokenListener = tokenListener;
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        mTokenClickStyle = tokenClickStyle;
    }

    /**
     * Whether an object equal to an existing token may be added again; allowed by default.
     */
    public void allowDuplicates(boolean allowDuplicates) {
        mAllowDuplicates = allowDuplicates;
    }

    /**
     * The tokens, in the order they appear in the text.
     */
    @SuppressWarnings("unchecked")
    public List<T> getObjects() {
        final Editable text = getText();
        TokenImageSpan[] spans = text.getSpans(0, text.length(), TokenImageSpan.class);
        Arrays.sort(spans, new Comparator<TokenImageSpan>() {
            @Override
            public int compare(TokenImageSpan a, TokenImageSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        List<T> objects = new ArrayList<>(spans.length);
        for (TokenImageSpan span : spans) {
            objects.add((T) span.mToken);
        }
        return objects;
    }

    /**
     * Adds a token for the object after the existing ones, ahead of any text still being typed.
     */
    public void addObject(T object) {
        if (object == null) {
            return;
        }
        Editable text = getText();
        int start = mTokenizer.findTokenStart(text, text.length());
        replaceWithToken(object, start, start);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected CharSequence convertSelectionToString(Object selectedItem) {
        mSelectedObject = (T) selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    /**
     * Called when a suggestion is picked: the text typed for it becomes the suggestion's token.
     */
    @Override
    protected void replaceText(CharSequence text) {
        clearComposingText();
        T object = mSelectedObject != null ? mSelectedObject : defaultObject(text.toString());
        mSelectedObject = null;
        int end = getSelectionEnd();
        int start = mTokenizer.findTokenStart(getText(), end);
        replaceWithToken(object, start, end);
    }

    /**
     * Enter turns the typed text into a token, unless a suggestion is highlighted in the drop-down.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                && !(isPopupShowing() && getListSelection() != ListView.INVALID_POSITION)
                && commitTypedText()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The keyboard's action key turns the typed text into a token; with nothing typed it acts as usual.
     */
    @Override
    public void onEditorAction(int actionCode) {
        if (!commitTypedText()) {
            super.onEditorAction(actionCode);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTokenClickStyle == TokenClickStyle.Delete && event.getActionMasked() == MotionEvent.ACTION_UP
                && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            if (offset >= 0) {
                TokenImageSpan[] spans = getText().getSpans(offset, offset, TokenImageSpan.class);
                if (spans.length > 0) {
                    removeToken(spans[0]);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Makes a token of the text typed since the last token.
     *
     * @return false when nothing was typed
     */
    private boolean commitTypedText() {
        Editable text = getText();
        int end = getSelectionEnd();
        if (end < 0) {
            return false;
        }
        int start = mTokenizer.findTokenStart(text, end);
        String typed = text.subSequence(start, end).toString().trim();
        if (typed.isEmpty()) {
            return false;
        }
        replaceWithToken(defaultObject(typed), start, end);
        dismissDropDown();
        return true;
    }

    /**
     * Replaces the text from start to end with the object's token and its separator. A refused
     * duplicate only clears that text.
     */
    private void replaceWithToken(T object, int start, int end) {
        Editable text = getText();
        if (!mAllowDuplicates && getObjects().contains(object)) {
            text.delete(start, end);
            return;
        }
        // The token's text stays hidden under its chip; separators are kept out of it so the
        // tokenizer still finds the token boundaries.
        SpannableString tokenText = new SpannableString(String.valueOf(object).replace(',', ' '));
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        tokenText.setSpan(new TokenImageSpan(getViewForObject(object), object, maxWidth), 0, tokenText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.replace(start, end, mTokenizer.terminateToken(tokenText));
        if (mTokenListener != null) {
            mTokenListener.onTokenAdded(object);
        }
    }

    /**
     * Deletes a token's text with the separator after it; the text watcher then reports the removal.
     */
    private void removeToken(TokenImageSpan span) {
        Editable text = getText();
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        while (end < text.length() && (text.charAt(end) == ',' || text.charAt(end) == ' ')) {
            end++;
        }
        text.delete(start, end);
    }

    /**
     * The chip of one token; it remembers the token object.
     */
    static class TokenImageSpan extends ViewSpan {

        final Object mToken;

        TokenImageSpan(View view, Object token, int maxWidth) {
            super(view, maxWidth);
            mToken = token;
        }
    }

    /**
     * Removes a token whole when an edit deletes or replaces any part of its text, and reports it.
     */
    private class TokenTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (count > 0 && s instanceof Spanned) {
                Spanned spanned = (Spanned) s;
                for (TokenImageSpan span : spanned.getSpans(start, start + count, TokenImageSpan.class)) {
                    if (spanned.getSpanStart(span) < start + count && spanned.getSpanEnd(span) > start) {
                        mEditedTokens.add(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The edited tokens are dealt with once the edit is complete.
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mEditedTokens.isEmpty()) {
                return;
            }
            List<TokenImageSpan> editedTokens = new ArrayList<>(mEditedTokens);
            mEditedTokens.clear();
            for (TokenImageSpan span : editedTokens) {
                int spanStart = s.getSpanStart(span);
                // A token whose text was only partly deleted loses the rest of it too.
                if (spanStart >= 0) {
                    int spanEnd = s.getSpanEnd(span);
                    s.removeSpan(span);
                    s.delete(spanStart, spanEnd);
                }
                if (mTokenListener != null) {
                    mTokenListener.onTokenRemoved(span.mToken);
                }
            }
        }
    }
}
