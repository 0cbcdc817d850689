/*
 * Extends MonthlyEarning so a beam's coin earnings can be read through its getters: getMonth,
 * getAmount and getPayoutType are overridden to return beamName, totalGiftedCoinAmount and
 * monthlyYear.
 */
package com.fenvarix.model;

/**
 * Per-beam fields and per-month totals share this one type, and all amounts are strings. It is
 * listed as a MonthlyEarning row: the beam's name and amount under its month's header.
 */
public class CoinsReceivedBeamDetail extends MonthlyEarning {
    /**
     * The other fields (beamId, date created, coin count, image URL, month and monthly total) have
     * only setters; no getter here returns them.
     */
    private String beamId;
    private String beamName;
    private String beamDateCreated;
    private String giftedCoinCount;
    private String totalGiftedCoinAmount;
    private String beamImageUrl;
    private String month;
    private String monthlyYear;
    private String totalMonthlyGiftedAmount;

    public void setBeamId(String beamId) {
        this.beamId = beamId;
    }

    public void setBeamName(String beamName) {
        this.beamName = beamName;
    }

    public void setBeamImageUrl(String beamImageUrl) {
        this.beamImageUrl = beamImageUrl;
    }

    public void setGiftedCoinCount(String giftedCoinCount) {
        this.giftedCoinCount = giftedCoinCount;
    }

    public void setTotalGiftedCoinAmount(String totalGiftedCoinAmount) {
        this.totalGiftedCoinAmount = totalGiftedCoinAmount;
    }

    public void setBeamDateCreated(String beamDateCreated) {
        this.beamDateCreated = beamDateCreated;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setMonthlyYear(String monthlyYear) {
        this.monthlyYear = monthlyYear;
    }

    public void setTotalMonthlyGiftedAmount(String totalMonthlyGiftedAmount) {
        this.totalMonthlyGiftedAmount = totalMonthlyGiftedAmount;
    }

    /**
     * Returns beamName, not the month field, so a caller asking a MonthlyEarning for its month
     * label gets the beam's name.
     */
    @Override
    public String getMonth() {
        return beamName;
    }

    @Override
    public String getAmount() {
        return totalGiftedCoinAmount;
    }

    /**
     * Returns monthlyYear in the payout-type slot; if monthlyYear was never set it returns null.
     */
    @Override
    public String getPayoutType() {
        return monthlyYear;
    }
}
