/*
 * Each record becomes an object with its type, its timestamp and a flat string map under "data",
 * and getJsonArray collects these in list order; a null list gives an empty array.
 */
package com.fenvarix.utility;

import com.fenvarix.model.BehaviourProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns behaviour-profile records into the JSON the tracking API takes:
 * {"type": ..., "timestamp": ..., "data": {...}}.
 */
public class JSONFormatter {

    public JSONArray getJsonArray(ArrayList<BehaviourProfile> behaviourProfiles) throws JSONException {
        JSONArray array = new JSONArray();
        if (behaviourProfiles != null) {
            for (BehaviourProfile behaviourProfile : behaviourProfiles) {
                array.put(getJsonObject(behaviourProfile));
            }
        }
        return array;
    }

    public JSONObject getJsonObject(BehaviourProfile behaviourProfile) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", behaviourProfile.getType());
        object.put("timestamp", behaviourProfile.getTimestamp());
        JSONObject data = new JSONObject();
        // A record without data still gets an empty "data" object.
        if (behaviourProfile.getData() != null) {
            for (Map.Entry<String, String> entry : behaviourProfile.getData().entrySet()) {
                // org.json drops a key whose value is null instead of storing it.
                data.put(entry.getKey(), entry.getValue());
            }
        }
        object.put("data", data);
        return object;
    }
}
