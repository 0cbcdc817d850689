/*
 * Holds one month's coin figures for a user: shared, purchased and total coins, month and year as
 * text, and flags marking purchase and the current month. All coin values are Strings, so no sums
 * or comparisons happen in this class.
 */
package com.fenvarix.model;

public class UserMonthlyCoinAccountModel {

     String sharedCoin;
     String purchasedCoin;
     String month;
     /**
      * Both flags default to false until set. Following the bean pattern, the setters drop the is
      * prefix.
      */
     boolean isPurchased;
     boolean isCurrentMonth;
     String year;
     String totalCoin;

    public String getSharedCoin() {
        return sharedCoin;
    }

    public void setSharedCoin(String sharedCoin) {
        this.sharedCoin = sharedCoin;
    }

    public String getPurchasedCoin() {
        return purchasedCoin;
    }

    public void setPurchasedCoin(String purchasedCoin) {
        this.purchasedCoin = purchasedCoin;
    }

    /**
     * The month is a String here, unlike the int month in UsedStickerModel. Code moving values
     * between the two must convert explicitly.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        isCurrentMonth = currentMonth;
    }


    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
    /**
     * totalCoin is set directly rather than computed from sharedCoin and purchasedCoin. The three
     * stay consistent only if callers set them that way.
     */
    public void setTotalCoin(String  totalCoin)
    {
        this.totalCoin = totalCoin;
    }
}
