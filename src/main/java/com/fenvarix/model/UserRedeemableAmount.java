/*
 * Carries a user's redeemable gift amount with its currency and symbol, remaining coins, a premium
 * partner image URL and two flags: bank account filled and premium partner eligibility. Values are
 * stored as given, with no formatting, parsing or checks. The amount and remaining coins are text,
 * so a figure such as "10" is shown with its currency symbol only if a caller joins them.
 */
package com.fenvarix.model;

public class UserRedeemableAmount extends Model {
    /**
     * Amount, currency and currency symbol are three separate strings. Nothing here joins or
     * validates them.
     */
    private String redeemableGiftAmount;
    private String currency;
    private String currencySymbol;
    private String remainingCoin;
    private String premiumPartnerImageUrl;
    /**
     * Defaults to false until setBankAccountFilled runs. The setter drops the is prefix, bean
     * style.
     */
    private boolean isBankAccountFilled;

    /**
     * Reads the eligibleForPremiumPartner field declared just below. It is false until the setter
     * runs.
     */
    public boolean isEligibleForPremiumPartner() {
        return eligibleForPremiumPartner;
    }

    public void setEligibleForPremiumPartner(boolean eligibleForPremiumPartner) {
        this.eligibleForPremiumPartner = eligibleForPremiumPartner;
    }

    private boolean eligibleForPremiumPartner;

    public void setBankAccountFilled(boolean bankAccountFilled) {
        isBankAccountFilled = bankAccountFilled;
    }

    /**
     * A plain String with no default. Until set, the getter returns null rather than an empty URL.
     */
    public String getPremiumPartnerImageUrl() {
        return premiumPartnerImageUrl;
    }

    public void setPremiumPartnerImageUrl(String premiumPartnerImageUrl) {
        this.premiumPartnerImageUrl = premiumPartnerImageUrl;
    }

    public String getRedeemableGiftAmount() {
        return redeemableGiftAmount;
    }

    public void setRedeemableGiftAmount(String redeemableGiftAmount) {
        this.redeemableGiftAmount = redeemableGiftAmount;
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

    /**
     * Remaining coins are kept as text, so any numeric use needs an explicit parse.
     */
    public String getRemainingCoin() {
        return remainingCoin;
    }

    public void setRemainingCoin(String remainingCoin) {
        this.remainingCoin = remainingCoin;
    }

}
