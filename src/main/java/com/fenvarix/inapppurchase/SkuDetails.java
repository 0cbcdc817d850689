package com.fenvarix.inapppurchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product (SKU), parsed from one DETAILS_LIST entry.
 */
public class SkuDetails {
    private final String mJson;
    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mTitle;

    public SkuDetails(String json) throws JSONException {
        mJson = json;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
    }

    /** The raw JSON, sent to the server as skuJSON. */
    public String getMJson() {
        return mJson;
    }

    public String getSku() {
        return mSku;
    }

    /** The formatted local price, e.g. "$1.99". */
    public String getPrice() {
        return mPrice;
    }

    /** The price in micro-units: 1990000 is 1.99. */
    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
