/*
 * Reads a received-gifts JSON response into a GiftList. Status and message are always copied, and
 * only status 1 adds the gift entries, currency and cursor.
 */
package com.fenvarix.parser;

import com.fenvarix.model.GiftInfo;
import com.fenvarix.model.GiftList;
import com.fenvarix.model.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeamGiftReceivedDetailParser implements Parser<Model> {


    @Override
    public Model parse(JSONObject response) throws JSONException {
        GiftList beamGiftList = new GiftList();
        beamGiftList.setStatus(response.getInt("status"));
        beamGiftList.setMessage(response.getString("message"));
        // For any status other than 1, "data" is not read, so the list, currency and cursor stay
        // unset.
        if (beamGiftList.getStatus() == 1) {
            JSONObject jsonObject = response.getJSONObject("data");
            JSONArray jsonArray = jsonObject.getJSONArray("giftList");
            List<GiftInfo> giftInfoList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject beamJSONObject = jsonArray.getJSONObject(i);
                GiftInfo giftInfo = new GiftInfo();
                giftInfo.setGiftedById(beamJSONObject.getString("giftedById"));
                giftInfo.setGiftedByName(beamJSONObject.getString("giftedByName"));
                giftInfo.setGiftImageUrl(beamJSONObject.getString("giftImageUrl"));
                giftInfo.setGiftName(beamJSONObject.getString("giftName"));
                // Count and price stay as the strings sent, with no numeric parsing.
                giftInfo.setGiftCount(beamJSONObject.getString("giftCount"));
                giftInfo.setGiftPrice(beamJSONObject.getString("giftPrice"));

                giftInfoList.add(giftInfo);
            }
            beamGiftList.setGiftInfoList(giftInfoList);
            beamGiftList.setCurrency(jsonObject.getString("currency"));
            beamGiftList.setCurrencySymbol(jsonObject.getString("currencySymbol"));
            // nextCursor is taken from the top level, not from data, and is required here: if it
            // is absent, getString throws and the gifts parsed above are lost with the failed
            // parse.
            beamGiftList.setNextCursor(response.getString("nextCursor"));
        }
        return beamGiftList;
    }

}
