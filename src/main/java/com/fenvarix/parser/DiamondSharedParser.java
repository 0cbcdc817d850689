/*
 * Maps a shared-diamonds response into a DiamondSharedBeamModel. The month, total coin count and
 * paging cursor come straight from data, and each entry of userSharedCoinList becomes a
 * DiamondSharedModel. No field here depends on status. Only status, message and data itself are
 * required, and everything else falls back through the opt getters.
 */
package com.fenvarix.parser;

import com.fenvarix.model.DiamondSharedBeamModel;
import com.fenvarix.model.DiamondSharedModel;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts shared diamonds response in DiamondSharedBeamModel.
 */
public class DiamondSharedParser implements Parser {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        DiamondSharedBeamModel diamondSharedBeamModel = new DiamondSharedBeamModel();

        diamondSharedBeamModel.setStatus(json.getInt("status"));
        diamondSharedBeamModel.setMessage(json.getString("message"));
        JSONObject dataJson = json.getJSONObject("data");

        // The month value is stored as the model's date and totalCoins as its diamond count, both
        // as strings that are empty when the key is absent.
        diamondSharedBeamModel.setDate(dataJson.optString("month"));
        diamondSharedBeamModel.setTotalDiamondCount(dataJson.optString("totalCoins"));
        diamondSharedBeamModel.setNextCursor(dataJson.optString("nextCursor"));

        // When the list key is absent or not an array, setmDiamondSharedList is never called.
        JSONArray jsonArrayPurchase = dataJson.optJSONArray("userSharedCoinList");

        if (jsonArrayPurchase != null) {

            List<DiamondSharedModel> listDiamondShared = new ArrayList<>();
            int purchaseListSize = jsonArrayPurchase.length();
            for (int purchasedCount = 0; purchasedCount < purchaseListSize; purchasedCount++) {
                DiamondSharedModel diamondSharedModel = new DiamondSharedModel();
                JSONObject jsonObject = (JSONObject) jsonArrayPurchase.get(purchasedCount);

                diamondSharedModel.setEventId(jsonObject.optString("eventId"));
                // Several keys map onto differently named fields: name goes to eventName,
                // coinCount to diamondCount and startTime to date. isPortrait becomes false when
                // missing.
                diamondSharedModel.setEventName(jsonObject.optString("name"));
                diamondSharedModel.setImageName(jsonObject.optString("imageName"));
                diamondSharedModel.setDiamondCount(jsonObject.optString("coinCount"));
                diamondSharedModel.setDate(jsonObject.optString("startTime"));
                diamondSharedModel.setEventStatus(jsonObject.optString("eventStatus"));
                diamondSharedModel.setPortrait(jsonObject.optBoolean("isPortrait"));
                diamondSharedModel.setPerformerId(jsonObject.optString("performerId"));
                listDiamondShared.add(diamondSharedModel);

            }
            diamondSharedBeamModel.setmDiamondSharedList(listDiamondShared);


        }

        return diamondSharedBeamModel;

    }

}
