/*
 * Fills UserRedeemableAmount from a redeemable-balance response. Status and message are required.
 * When status is 1, data supplies the redeemable gift amount, currency, currency symbol, premium
 * partner image URL and remaining coin as strings. It also supplies the bank-account and
 * premium-partner flags, which default to false when absent.
 */
package com.fenvarix.parser;

import com.fenvarix.model.UserRedeemableAmount;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRedeemableParser implements Parser<UserRedeemableAmount> {
    @Override
    public UserRedeemableAmount parse(JSONObject json) throws JSONException {
        UserRedeemableAmount userRedeemableAmount = new UserRedeemableAmount();
        userRedeemableAmount.setStatus(json.getInt("status"));
        userRedeemableAmount.setMessage(json.getString("message"));
        if (json.getInt("status") == 1) {
            // data is dereferenced without a null check, so a status-1 response must include it as
            // an object.
            JSONObject data=json.optJSONObject("data");
            userRedeemableAmount.setRedeemableGiftAmount(data.optString("redeemableGiftAmount"));
            userRedeemableAmount.setCurrency(data.optString("currency"));
            userRedeemableAmount.setCurrencySymbol(data.optString("currencySymbol"));
            userRedeemableAmount.setPremiumPartnerImageUrl(data.optString("premiumPartnerImageUrl"));
            userRedeemableAmount.setBankAccountFilled(data.optBoolean("isBankAccountFilled"));
            userRedeemableAmount.setEligibleForPremiumPartner(data.optBoolean("eligibleForPremiumPartner"));
            userRedeemableAmount.setRemainingCoin(data.optString("remainingCoin"));

        }
        return userRedeemableAmount;
    }
}
