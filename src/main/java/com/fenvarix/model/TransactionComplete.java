/*
 * Carries a total coin balance as text, returned exactly as set and null until then.
 */
package com.fenvarix.model;

public class TransactionComplete extends Model {

    private String totalCoinBalance;

    public String getTotalCoinBalance() {
        return totalCoinBalance;
    }

    public void setTotalCoinBalance(String totalCoinBalance) {
        this.totalCoinBalance = totalCoinBalance;
    }
}
