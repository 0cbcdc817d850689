/*
 * Reads a like/dislike response into an EventLikeDislikeInfo, always copying status, message and
 * the verified flag from data. isLiked is read only on status 1, and there it is required:
 * getBoolean throws JSONException when the key is absent.
 */
package com.fenvarix.parser;

import com.fenvarix.model.EventLikeDislikeInfo;
import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts EventLike response in Model.
 */
public class EventLikeDislikeParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        EventLikeDislikeInfo eventLikeDislikeInfo = new EventLikeDislikeInfo();
        eventLikeDislikeInfo.setStatus(json.getInt("status"));
        eventLikeDislikeInfo.setMessage(json.getString("message"));

        JSONObject jsonObject = json.getJSONObject("data");
        eventLikeDislikeInfo.setAccountVerified(jsonObject.optBoolean("isAccountVerified"));

        if ((json.getInt("status")) == 1) {
            eventLikeDislikeInfo.setLiked(jsonObject.getBoolean("isLiked"));
        }
        return eventLikeDislikeInfo;

    }
}
