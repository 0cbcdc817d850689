/*
 * Parses a single video-details response into a VodItem. Status, message and data are required,
 * and the account-verified flag is read before the status check. On status 1 most descriptive
 * fields are required strings, while diamond count, aspect ratio and sharing title fall back to
 * empty strings. Genres go through Utility.convertJsonArrayToStringArray and regions are copied
 * into a String array. Sharing text and image URL come from the required sharingContent object.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.VodItem;
import com.fenvarix.utility.Logger;
import com.fenvarix.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfoParser implements Parser<Model> {
    @Override
    public Model parse(JSONObject json) throws JSONException {
        Logger.i("VideoInfoParser", json.toString());
        VodItem vodItem = new VodItem();
        vodItem.setStatus(json.getInt("status"));
        vodItem.setMessage(json.getString("message"));
        JSONObject dataJSON = json.getJSONObject("data");
        vodItem.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));
        if (json.getInt("status") == 1) {
            vodItem.setContentId(dataJSON.getString("contentId"));
            vodItem.setVideoId(dataJSON.getString("videoId"));
            vodItem.setTitle(dataJSON.getString("title"));
            vodItem.setDescription(dataJSON.getString("description"));
            vodItem.setImageDefaultUrl(dataJSON.getString("imageDefaultUrl"));
            vodItem.setDuration(dataJSON.getString("duration"));
            vodItem.setVideoPlayUrl(dataJSON.getString("videoPlayUrl"));
            vodItem.setCommentEnabled(dataJSON.getBoolean("isCommentEnabled"));
            // opt returns null when fameGenres is absent, and that null is passed on unchanged; a
            // present value that is not an array makes the cast throw ClassCastException.
            vodItem.setFameGenres(Utility.convertJsonArrayToStringArray((JSONArray) dataJSON.opt("fameGenres")));
            vodItem.setViewCountFame(dataJSON.getString("viewCountFame"));
            vodItem.setLikeCountFame(dataJSON.getString("likeCountFame"));
            vodItem.setDislikeCountFame(dataJSON.getString("dislikeCountFame"));
            vodItem.setDiamondCount(dataJSON.optString("diamondCount"));
            vodItem.setIsLike(dataJSON.getString("isLike"));
            vodItem.setFameStarId(dataJSON.getString("fameStarId"));
            vodItem.setFameName(dataJSON.getString("fameName"));
            vodItem.setAspectRatio(dataJSON.optString("aspectRatio"));
            vodItem.setPublishedAt(dataJSON.getString("publishedAt"));
            String regions[];
            JSONArray regionJsonArray = dataJSON.getJSONArray("regions");
            // getJSONArray throws rather than returning null, so the else branch is reached by an
            // empty array: [] becomes {"ALL"}, while ["A","B"] is copied as a two-element array in
            // the same order.
            if (regionJsonArray != null && regionJsonArray.length() > 0) {
                int regionLength = regionJsonArray.length();
                regions = new String[regionLength];
                for (int i = 0; i < regionLength; i++) {
                    regions[i] = regionJsonArray.getString(i);
                }
            } else {
                regions = new String[]{"ALL"};
            }
            vodItem.setRegions(regions);
            JSONObject jsonShareObject = dataJSON.getJSONObject("sharingContent");
            vodItem.setSharingTitle(jsonShareObject.optString("title"));
            vodItem.setSharingText(jsonShareObject.getString("text"));
            vodItem.setSharingImageUrl(jsonShareObject.getString("imageUrl"));

        }
        return vodItem;
    }
}
