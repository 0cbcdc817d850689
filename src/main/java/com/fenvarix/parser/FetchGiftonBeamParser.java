/*
 * Parses a gift-on-beam response into a GiftonBeamList. The status is read once into a local and
 * reused, and only a status of 1 leads to reading data.giftList into GiftonBeamModel entries.
 */
package com.fenvarix.parser;

import com.fenvarix.model.GiftonBeamList;
import com.fenvarix.model.GiftonBeamModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchGiftonBeamParser implements Parser<GiftonBeamList> {

    @Override
    public GiftonBeamList parse(JSONObject jsonObject) throws JSONException {
        GiftonBeamList list = new GiftonBeamList();
        int status = jsonObject.getInt("status");
        list.setStatus(status);
        list.setMessage(jsonObject.getString("message"));
        if(status == 1) {
            // The data object is touched only on success, so error responses may omit it.
            JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("giftList");
            List<GiftonBeamModel> beamModelList = new ArrayList<GiftonBeamModel>();
            for (int index = 0; index < dataArray.length(); index++) {
                JSONObject object = dataArray.getJSONObject(index);
                GiftonBeamModel model = new GiftonBeamModel();
                model.setGiftCount(object.getString("giftCount"));
                // giftedById uses optString, so a missing id yields a default string instead of an
                // exception, while the other three gift fields are required.
                model.setGiftedById(object.optString("giftedById"));
                model.setGiftedByImageUrl(object.getString("giftedByImageUrl"));
                model.setGiftedByName(object.getString("giftedByName"));
                beamModelList.add(model);
            }
            list.setGiftonBeamModelArrayList(beamModelList);
        }
        return list;
    }
}
