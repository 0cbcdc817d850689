/*
 * Parses one store purchase record from its JSON string and keeps the raw JSON and signature next
 * to the parsed fields. Inventory files each purchase under the product id that getSku returns.
 */
package com.fenvarix.inapppurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: the purchase JSON and the signature it came with.
 */
public class Purchase {
    private final String mOrderId;
    private final String mPackageName;
    private final String mSku;
    private final long mPurchaseTime;
    private final int mPurchaseState;
    private final String mDeveloperPayload;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * @param jsonPurchaseInfo the INAPP_PURCHASE_DATA string
     * @param signature        the INAPP_DATA_SIGNATURE string
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        // Only a malformed JSON string makes the constructor throw; the opt reads below never
        // throw, so a missing field becomes an empty string or 0.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        // Inventory keys purchases by this id, so a second purchase with the same productId
        // replaces the first.
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // Older replies carry "token" instead of "purchaseToken".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /**
     * Package-private, so only code in this package reads the signature.
     */
    String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        // Shows the raw JSON, not the signature.
        return "PurchaseInfo:" + mOriginalJson;
    }
}
