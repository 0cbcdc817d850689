/*
 * Maps an event-status response into an EventStatus without any status check. Status, message,
 * code and data are required. eventStatus, remainingTime, endTimeDuration, bufferDuration and the
 * verified flag fall back to an empty string, 0 or false when absent.
 */
package com.fenvarix.parser;

import com.fenvarix.model.EventStatus;
import com.fenvarix.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts Event Status response in Model.
 */
public class EventStatusParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        EventStatus eventStatus = new EventStatus();

        eventStatus.setStatus(json.getInt("status"));
        eventStatus.setMessage(json.getString("message"));

        // code is read from the top level beside status, not from inside data, and a missing code
        // throws.
        eventStatus.setCode(json.getInt("code"));

        JSONObject jsonObjectData = json.getJSONObject("data");

        eventStatus.setAccountVerified(jsonObjectData.optBoolean("isAccountVerified"));
        eventStatus.setEventStatus(jsonObjectData.optString("eventStatus"));
        eventStatus.setRemainingTime(jsonObjectData.optInt("remainingTime"));
        eventStatus.setEndTimeDuration(jsonObjectData.optInt("endTimeDuration"));
        eventStatus.setBufferDuration(jsonObjectData.optInt("bufferDuration"));


        return eventStatus;

    }
}
