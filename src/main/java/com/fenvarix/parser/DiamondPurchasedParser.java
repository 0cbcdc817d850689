/*
 * Maps a purchased-diamonds response into a DiamondPurchasedModel holding one
 * DiamondPurchasedInfoModel per purchase record plus a paging cursor. Status, message and the data
 * object are required. The purchase list is optional and is read without checking status.
 */
package com.fenvarix.parser;

import com.fenvarix.model.DiamondPurchasedInfoModel;
import com.fenvarix.model.DiamondPurchasedModel;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts purchased diamonds response in DiamondPurchasedModel.
 */
public class DiamondPurchasedParser implements Parser {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        DiamondPurchasedModel diamondPurchasedModel = new DiamondPurchasedModel();

        diamondPurchasedModel.setStatus(json.getInt("status"));
        diamondPurchasedModel.setMessage(json.getString("message"));
        JSONObject dataJson = json.getJSONObject("data");

        // optJSONArray returns null when userPurchaseCoinDetailList is absent or not an array. In
        // that case neither the list nor nextCursor is set on the model.
        JSONArray jsonArrayPurchase = dataJson.optJSONArray("userPurchaseCoinDetailList");

        if (jsonArrayPurchase != null) {

            List<DiamondPurchasedInfoModel> listDiamondPurchased = new ArrayList<>();
            int purchaseListSize = jsonArrayPurchase.length();
            for (int purchasedCount = 0; purchasedCount < purchaseListSize; purchasedCount++) {
                DiamondPurchasedInfoModel diamondPurchaseInfoModel = new DiamondPurchasedInfoModel();
                // The cast throws ClassCastException rather than JSONException if an element is
                // not a JSON object.
                JSONObject jsonObject = (JSONObject) jsonArrayPurchase.get(purchasedCount);

                // All five fields use optString, so missing keys become empty strings and numeric
                // values such as coinCount or price arrive in their text form.
                diamondPurchaseInfoModel.setTransactionDate(jsonObject.optString("transactionDate"));
                diamondPurchaseInfoModel.setCoinCount(jsonObject.optString("coinCount"));
                diamondPurchaseInfoModel.setPrice(jsonObject.optString("price"));
                diamondPurchaseInfoModel.setCurrency(jsonObject.optString("currency"));
                diamondPurchaseInfoModel.setCurrencySymbol(jsonObject.optString("currencySymbol"));
                listDiamondPurchased.add(diamondPurchaseInfoModel);

            }
            diamondPurchasedModel.setDiamondPurchasedInfoList(listDiamondPurchased);
            // nextCursor becomes an empty string when the key is absent.
            diamondPurchasedModel.setNextCursor(dataJson.optString("nextCursor"));

        }

        return diamondPurchasedModel;

    }

}
