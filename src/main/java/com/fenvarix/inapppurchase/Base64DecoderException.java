package com.fenvarix.inapppurchase;

/**
 * Exception thrown when encountering an invalid Base64 input character.
 */
public class Base64DecoderException extends Exception {
    /**
     * Extends Exception, so callers of the decoder must catch or declare it.
     */
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
