/*
 * Plain holder filled from a reply and read through its getters; each field is set and read on its
 * own, with no checks.
 */
package com.fenvarix.model;

import java.util.List;

/**
 * One page of gifts received on a beam, with the currency and the cursor of the next page.
 */
public class GiftList extends Model {

    /**
     * The currency code and its display symbol are separate strings; neither is checked against
     * the other.
     */
    private String currency;
    private String currencySymbol;
    /**
     * Null until setGiftInfoList is called.
     */
    private List<GiftInfo> giftInfoList;
    private String nextCursor;

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public List<GiftInfo> getGiftInfoList() {
        return giftInfoList;
    }

    public void setGiftInfoList(List<GiftInfo> giftInfoList) {
        this.giftInfoList = giftInfoList;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
