/*
 * Builds an EventInfo carrying recording URLs from a response whose data object must exist. On
 * status 1, every element of eventUrls becomes an EventUrlInfo with its url and resolution, both
 * required. Optional publisher credentials are copied as well. On any other status only status,
 * message and the verified flag are set.
 */
package com.fenvarix.parser;

import com.fenvarix.model.EventInfo;
import com.fenvarix.model.EventUrlInfo;
import com.fenvarix.model.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser class to converts event recording urls response in EventInfo.
 */
public class EventRecordingUrlParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject json) throws JSONException {
        EventInfo mainEvent = new EventInfo();

        mainEvent.setStatus(json.getInt("status"));
        mainEvent.setMessage(json.getString("message"));

        JSONObject jsonObject = json.getJSONObject("data");
        mainEvent.setAccountVerified(jsonObject.optBoolean("isAccountVerified"));

        if (json.getInt("status") == 1) {

            JSONArray eventUrls = jsonObject.getJSONArray("eventUrls");
            ArrayList<EventUrlInfo> eventUrlInfos = new ArrayList<>();
            // The list is set even when eventUrls is empty, which leaves an empty list on the
            // model.
            for (int i = 0; i < eventUrls.length(); i++) {
                EventUrlInfo eventUrlInfo = new EventUrlInfo();
                JSONObject eventUrl = eventUrls.getJSONObject(i);
                eventUrlInfo.setUrls(eventUrl.getString("url"));
                eventUrlInfo.setResolution(eventUrl.getString("resolution"));
                eventUrlInfos.add(eventUrlInfo);
            }

            mainEvent.setEventUrls(eventUrlInfos);
            // The credentials read the lowercase key username, and optString leaves either field
            // empty when its key is missing.
            if (jsonObject.optJSONObject("publisher") != null) {

                JSONObject jsonObjectCred = jsonObject.optJSONObject("publisher");
                mainEvent.setPassword(jsonObjectCred.optString("password"));
                mainEvent.setUserName(jsonObjectCred.optString("username"));

            }
        }
        return mainEvent;

    }
}
