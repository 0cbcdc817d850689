/*
 * Holds one purchase record as five strings with a getter and setter each; nothing converts them,
 * so coin count and price stay text.
 */
package com.fenvarix.model;

/**
 * One diamond purchase: coins bought, price, currency and date.
 */
public class DiamondPurchasedInfoModel {

    private String coinCount;
    private String currency;
    private String currencySymbol;
    /**
     * Price is text with no currency attached, and currency and currencySymbol are separate
     * fields, so showing an amount means joining them, for example the symbol followed by the
     * price.
     */
    private String price;
    private String transactionDate;

    public String getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(String coinCount) {
        this.coinCount = coinCount;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }
}
