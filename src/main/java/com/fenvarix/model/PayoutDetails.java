/*
 * Holds an amount and a currency as plain strings; neither is parsed or checked, and both stay
 * null until set.
 */
package com.fenvarix.model;

/**
 * A payout amount and its currency.
 */
public class PayoutDetails {

    private String amount;
    private String currency;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
