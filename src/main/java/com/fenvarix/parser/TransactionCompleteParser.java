package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.TransactionComplete;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionCompleteParser implements Parser<Model> {
    @Override
    public TransactionComplete parse(JSONObject json) throws JSONException {
        TransactionComplete paidStickerSectionList = new TransactionComplete();
        paidStickerSectionList.setStatus(json.optInt("status"));
        paidStickerSectionList.setMessage(json.optString("message"));
        // data must be present. Without it optJSONObject yields null and the chained call throws
        // NullPointerException.
        paidStickerSectionList.setTotalCoinBalance(json.optJSONObject("data").optString("totalCoinBalance"));
        return paidStickerSectionList;
    }
}
