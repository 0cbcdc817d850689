package com.fenvarix.model;

/**
 * An earnings row that has no payout, with the message shown in its place.
 */
public class NoPayoutData {

    private String message;
    private String payoutType;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayoutType() {
        return payoutType;
    }

    public void setPayoutType(String payoutType) {
        this.payoutType = payoutType;
    }
}
