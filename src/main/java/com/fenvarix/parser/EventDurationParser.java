/*
 * Turns a slot-duration response into an EventDuration whose duration array holds each integer
 * from data.slotDuration as a string. The array is set only when status is 1; otherwise only
 * status, message and the verified flag are filled in.
 */
package com.fenvarix.parser;

import com.fenvarix.model.EventDuration;
import com.fenvarix.model.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts EventDuration response in Model.
 */
public class EventDurationParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        EventDuration eventDuration = new EventDuration();
        eventDuration.setStatus(json.getInt("status"));
        eventDuration.setMessage(json.getString("message"));

        JSONObject jsonObject = json.getJSONObject("data");
        eventDuration.setAccountVerified(jsonObject.optBoolean("isAccountVerified"));

        if ((json.getInt("status")) == 1) {

            // getJSONArray throws when slotDuration is absent or is not an array.
            JSONArray slotDurationArray = jsonObject.getJSONArray("slotDuration");

            String[] stringArray = null;
            int length = slotDurationArray.length();

            if (slotDurationArray != null) {

                stringArray = new String[length];

                // Each entry must be readable as an int, so [30, 60] becomes {"30", "60"} and a
                // non-numeric entry throws.
                for (int i = 0; i < length; i++)
                    stringArray[i] = String.valueOf(slotDurationArray.getInt(i));
            }

            eventDuration.setEventDurationArray(stringArray);
        }
        return eventDuration;

    }
}
