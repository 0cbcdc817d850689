/*
 * Holds earnings split into pending and paid payouts, each as a list of MonthlyEarning, plus one
 * NoPayoutData per side and the currency code and symbol. Every field starts null and is filled
 * only through its setter.
 */
package com.fenvarix.model;

import java.util.List;

public class MyEarning extends Model
{
    /**
     * Each side has both a NoPayoutData and a payout list. Nothing here ensures that either one is
     * present, so readers must null-check both on each side.
     */
    private NoPayoutData noPendingPayout;
    private NoPayoutData noPaidPayout;

    private List<MonthlyEarning> pendingPayout;
    private List<MonthlyEarning> paidPayout;

    private String currency;
    private String currencySymbol;
    public NoPayoutData getNoPendingPayout()
    {
        return noPendingPayout;
    }

    public void setNoPendingPayout(NoPayoutData noPendingPayout)
    {
        this.noPendingPayout = noPendingPayout;
    }

    public NoPayoutData getNoPaidPayout()
    {
        return noPaidPayout;
    }

    public void setNoPaidPayout(NoPayoutData noPaidPayout)
    {
        this.noPaidPayout = noPaidPayout;
    }

    public List<MonthlyEarning> getPendingPayout()
    {
        return pendingPayout;
    }

    public void setPendingPayout(List<MonthlyEarning> pendingPayout)
    {
        this.pendingPayout = pendingPayout;
    }

    public List<MonthlyEarning> getPaidPayout()
    {
        return paidPayout;
    }

    public void setPaidPayout(List<MonthlyEarning> paidPayout)
    {
        this.paidPayout = paidPayout;
    }

    public String getCurrency()
    {
        return currency;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public String getCurrencySymbol()
    {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol)
    {
        this.currencySymbol = currencySymbol;
    }
}
