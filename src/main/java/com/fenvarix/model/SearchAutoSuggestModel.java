/*
 * Holds one suggestion through setters; it does not extend the reply base, so it carries no
 * status.
 */
package com.fenvarix.model;

/**
 * One search suggestion keyword.
 */
public class SearchAutoSuggestModel {

    private String keyWord;
    private String countryCode;
    private String id;
    /**
     * Kept as a string; it is not parsed to a number here.
     */
    private String searchCount;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSearchCount(String searchCount) {
        this.searchCount = searchCount;
    }
}
