/*
 * Holds a code and display name pair through plain getters and setters, with no checks; both stay
 * null until set.
 */
package com.fenvarix.model;

/**
 * A beam language: its code and display name.
 */
public class Language {

    private String languageCode;
    private String languageName;

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }
}
