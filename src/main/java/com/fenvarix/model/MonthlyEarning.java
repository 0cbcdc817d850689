/*
 * Holds one earnings row through plain getters and setters; it does not extend the reply base.
 */
package com.fenvarix.model;

/**
 * One month of a performer's earnings and whether it has been paid out.
 */
public class MonthlyEarning {

    /**
     * The amount is a string, so it is shown as given and not parsed to a number here.
     */
    private String amount;
    private String month;
    private String payoutType;
    /**
     * Defaults to false until setPayoutDone is called.
     */
    private boolean payoutDone;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getPayoutType() {
        return payoutType;
    }

    public void setPayoutType(String payoutType) {
        this.payoutType = payoutType;
    }

    public boolean isPayoutDone() {
        return payoutDone;
    }

    public void setPayoutDone(boolean payoutDone) {
        this.payoutDone = payoutDone;
    }
}
