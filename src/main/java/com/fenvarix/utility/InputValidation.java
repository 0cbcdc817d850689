package com.fenvarix.utility;

import android.widget.EditText;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Reads and checks what the user typed.
 */
public class InputValidation {

    /**
     * The field's text without leading and trailing spaces ("" for an empty field).
     */
    public static String getString(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    /**
     * True when the whole value matches the regular expression pattern. An empty pattern (none
     * configured) accepts any value; a null value or a broken pattern accepts none.
     */
    public boolean validate(String pattern, String value) {
        if (value == null) {
            return false;
        }
        if (pattern == null || pattern.isEmpty()) {
            return true;
        }
        try {
            return Pattern.compile(pattern).matcher(value).matches();
        } catch (PatternSyntaxException e) {
            Logger.e("InputValidation", "bad pattern " + pattern + ": " + e.getMessage());
            return false;
        }
    }
}
