/*
 * Turns a notification-channels response into a NotificationChannels model, filling the channel
 * list only when status is 1.
 */
package com.fenvarix.parser;

import com.fenvarix.model.NotificationChannels;
import com.fenvarix.utility.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse json into model object && prepare simple {@link NotificationChannels} and returns it
 */

public class NotificationChannelsParser implements Parser<NotificationChannels> {
    @Override
    public NotificationChannels parse(JSONObject jsonObject) throws JSONException {
        Logger.i("NotificationChannels", "json: " + jsonObject);
        NotificationChannels model = new NotificationChannels();
        model.setStatus(jsonObject.getInt("status"));
        model.setMessage(jsonObject.getString("message"));
        // data is required for every status, and the account-verified flag defaults to false when
        // absent.
        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
        model.setAccountVerified(dataJsonObject.optBoolean("isAccountVerified"));
        if (model.getStatus() == 1) {
            JSONArray channelsArray = dataJsonObject.getJSONArray("channels");
            List<String> notificationList = new ArrayList<>();
            // Channel names are copied in array order, and an empty array yields an empty list.
            for (int i = 0; i < channelsArray.length(); i++) {
                notificationList.add(channelsArray.getString(i));
            }
            model.setChannels(notificationList);
        }

        return model;
    }
}
