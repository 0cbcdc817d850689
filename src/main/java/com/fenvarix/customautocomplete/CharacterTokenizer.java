package com.fenvarix.customautocomplete;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

/**
 * Tokenizer whose token boundaries are any of a configurable set of characters.
 */
public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {

    ArrayList<Character> splitChar;

    CharacterTokenizer()
    {
        // With no arguments, comma is the only separator.
        splitChar = new ArrayList<>( 1 );
        splitChar.add(',');
    }

    CharacterTokenizer( char split[] )
    {
        // split must hold at least one character, since terminateToken reads the first entry.
        splitChar = new ArrayList<>( split.length );
        for (char c : split) {
            splitChar.add(c);
        }
    }

    /**
     * This returns the start of the token that ends at offset
     * cursor within text.
     */
    public int findTokenStart( CharSequence text, int cursor )
    {
        int i = cursor;

        // Walk back to just after the nearest separator, or to 0. Then skip leading spaces, never
        // past cursor. For "rock, pop" with cursor 9 this stops at 5, then skips the space to 6.
        while (i > 0 && !splitChar.contains( text.charAt( i-1 ) ))
        {
            i--;
        }
        while (i < cursor && text.charAt(i) == ' ')
        {
            i++;
        }

        return i;
    }

    /**
     * This returns the end of the token starting at
     * offset cursor within text.
     */
    public int findTokenEnd( CharSequence text, int cursor )
    {
        int i = cursor;
        int len = text.length();

        while (i < len)
        {
            if ( splitChar.contains( text.charAt(i) ) )
            {
                // Returns the separator's own index, or the text length if no separator follows.
                return i;
            }
            else
            {
                i++;
            }
        }

        return len;
    }

    /**
     * This returns text, modified if necessary to ensure
     * that it ends with a token terminator
     * (for example a space or comma).
     */
    public CharSequence terminateToken (CharSequence text)
    {
        int i = text.length();

        // Trailing spaces are ignored when checking whether the text already ends with a
        // separator.
        while (i > 0 && text.charAt(i - 1) == ' ')
        {
            i--;
        }

        if (i > 0 && splitChar.contains( text.charAt( i - 1 ) ))
        {
            return text;
        }
        else
        {
            String separator = "";
            if (splitChar.size() > 1 && splitChar.get(0) == ' ')
            {
                // a leading space separator is skipped in favour of the next one
                separator += splitChar.get(1);
            }
            else
            {
                separator += splitChar.get(0);
            }
            // With the default comma separator, "rock" becomes "rock, ".
            separator += " ";
            if (text instanceof Spanned)
            {
                SpannableString sp = new SpannableString( text + separator );
                // Spans are copied at the same offsets, so existing token spans survive the
                // appended separator.
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            }
            else
            {
                return text + separator;
            }
        }
    }
}
