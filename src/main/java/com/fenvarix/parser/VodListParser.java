/*
 * Turns a video-list response into a VodList of Beam entries plus a paging cursor. Entries are
 * read only when status is 1; any other status returns just the status and message.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Beam;
import com.fenvarix.model.Model;
import com.fenvarix.model.VodList;
import com.fenvarix.utility.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VodListParser implements Parser<Model> {
    @Override
    public Model parse(JSONObject mainJsonObject) throws JSONException {

        VodList vodList = new VodList();
        // Status is read as a JSON int here.
        vodList.setStatus(mainJsonObject.getInt("status"));
        vodList.setMessage(mainJsonObject.getString("message"));
        // With any status other than 1, "data" is not read and the vod list and cursor stay unset.
        if(vodList.getStatus() == 1) {
            JSONObject jsonData = mainJsonObject.getJSONObject("data");
            // Inside a status-1 response "nextCursor" is required; if it is missing, getString
            // throws and the parse fails.
            vodList.setNextCursor(jsonData.getString("nextCursor"));
            List<Beam> vods = new ArrayList<>();
            JSONArray vodDetailsArray = jsonData.getJSONArray("vodDetails");
            for (int index = 0; vodDetailsArray != null && index < vodDetailsArray.length(); index++) {
                Beam vod = new Beam();
                JSONObject testObject = vodDetailsArray.getJSONObject(index);
                vod.setId(testObject.getString("vodId"));
                vod.setName(testObject.getString("title"));
                vod.setImageName(testObject.getString("imageName"));
                vod.setUploadDateTime(testObject.getString("uploadDateTime"));
                vod.setViewersCount(testObject.getString("viewCount"));
                vod.setCommentCount(testObject.getString("commentCount"));
                // Every entry from this response is marked as a VOD, whatever the source data
                // says.
                vod.setType(AppConstants.BEAM_VOD_TYPE.VOD);
                // A missing "genre" key throws. An empty array leaves the genre unset, and with
                // several genres only the first is kept: ["Drama","Comedy"] gives "Drama".
                JSONArray genreArray = testObject.getJSONArray("genre");
                if(genreArray != null && genreArray.length() > 0) {
                    String genre = genreArray.getString(0);
                    vod.setGenreName(genre);
                }
                vods.add(vod);
            }
            vodList.setVods(vods);
        }
        return vodList;
    }
}
