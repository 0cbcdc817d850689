/*
 * Parses a used-sticker gift history response into a UsedStickerModelList. Status, message and
 * nextCursor are set unconditionally with opt defaults. When status is 1, each element of
 * data.gifts becomes a UsedStickerModel carrying its beam, currency, gift and performer fields as
 * strings. setDateandMonth adds a parsed Date and its month from the same giftedDate string, so
 * the raw text and the derived values sit together on each model.
 */
package com.fenvarix.parser;

import com.fenvarix.model.UsedStickerModel;
import com.fenvarix.model.UsedStickerModelList;
import com.fenvarix.utility.CalenderUtility;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsedStickerParser implements Parser<UsedStickerModelList> {
    @Override
    public UsedStickerModelList parse(JSONObject json) throws JSONException {
        UsedStickerModelList usedStickerModelList = new UsedStickerModelList();
        ArrayList<UsedStickerModel> usedStickerModels = new ArrayList<>();
        usedStickerModelList.setStatus(json.optInt("status"));
        usedStickerModelList.setMessage(json.optString("message"));
        usedStickerModelList.setCusrsor(json.optString("nextCursor"));
        // With any other status setUsedStickerModels is never called, so the list stays unset.
        if (json.optInt("status") == 1) {
            // data and gifts must both exist: optJSONObject and optJSONArray give null when a key
            // is absent, and both results are dereferenced.
            JSONArray gifts = json.optJSONObject("data").optJSONArray("gifts");
            for (int i = 0; i < gifts.length(); i++) {
                JSONObject gift = gifts.optJSONObject(i);
                UsedStickerModel usedStickerModel = new UsedStickerModel();
                usedStickerModel.setBeamId(gift.optString("beamId"));
                usedStickerModel.setBeamName(gift.optString("beamName"));
                usedStickerModel.setCurrency(gift.optString("currency"));
                usedStickerModel.setGiftedDate(gift.optString("giftedDate"));
                setDateandMonth(usedStickerModel, gift);
                usedStickerModel.setGiftImageUrl(gift.optString("giftImageUrl"));
                usedStickerModel.setGiftName(gift.optString("giftName"));
                usedStickerModel.setGiftPrice(gift.optString("giftPrice"));
                usedStickerModel.setPerformerName(gift.optString("performerName"));
                usedStickerModels.add(usedStickerModel);
            }
            usedStickerModelList.setUsedStickerModels(usedStickerModels);
        }

        return usedStickerModelList;
    }

    /**
     * Re-reads giftedDate from the JSON, converts it with CalenderUtility.getUsedStickerDate, and
     * passes that same Date to getMonth, so the stored date and month always come from one parse.
     */
    private void setDateandMonth(UsedStickerModel usedStickerModel, JSONObject object) {
        Date date =  CalenderUtility.getUsedStickerDate(object.optString("giftedDate"));
        usedStickerModel.setGiftDate(date);
        usedStickerModel.setMonth(CalenderUtility.getMonth(date));
    }
}
