/*
 * Fills a PushNotifications settings model. Status, message and the verified flag come first, then
 * the notification-center switch, the single general notification and the per-user notification
 * list from "data". Each block is applied only when its key exists, so an absent block leaves its
 * setter uncalled. Inside a present block the fields use get*, so a partial block throws
 * JSONException.
 */
package com.fenvarix.parser;

import com.fenvarix.model.GenerlPushNotification;
import com.fenvarix.model.PushNotifications;
import com.fenvarix.model.UserSpecificPushNotification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to parse response of push notification settings
 */
public class PushNotificationsStatusParser implements Parser<PushNotifications> {

    @Override
    public PushNotifications parse(JSONObject jsonObject) throws JSONException {
        PushNotifications model = new PushNotifications();
        model.setStatus(jsonObject.getInt("status"));
        model.setMessage(jsonObject.getString("message"));
        JSONObject dataJson = jsonObject.getJSONObject("data");
        model.setAccountVerified(dataJson.optBoolean("isAccountVerified"));
        if (jsonObject.has("data")) {

            // The server flag means enabled while the model stores disabled, so the value is
            // negated; e.g. "notificationCenterEnabled": true stores false. The first key wins if
            // both are sent, and with neither the setter is never called.
            if (dataJson.has("notificationCenterEnabled")) {
                model.setNotificationCenterDisabled(!dataJson.optBoolean("notificationCenterEnabled"));
            } else if (dataJson.has("isNotificationCenterEnabled")) {
                model.setNotificationCenterDisabled(!dataJson.optBoolean("isNotificationCenterEnabled"));
            }

            if (dataJson.has("generalNotification")) {
                JSONObject generalP = dataJson.getJSONObject("generalNotification");
                // "generalNotification" is a single object, wrapped here in a one-element list.
                ArrayList<GenerlPushNotification> notificationArrayList = new ArrayList<>();
                GenerlPushNotification generlPushNotification = new GenerlPushNotification();
                JSONArray channels = generalP.getJSONArray("channels");
                // Channels are copied in order into a plain array; an empty JSON array gives a
                // zero-length array.
                String[] s = new String[channels.length()];
                for (int j = 0; j < channels.length(); j++) {
                    s[j] = channels.getString(j);
                }
                generlPushNotification.setChannels(s);
                generlPushNotification.setName(generalP.getString("name"));
                generlPushNotification.setLabel(generalP.getString("label"));
                generlPushNotification.setStatus(generalP.getBoolean("status"));
                notificationArrayList.add(generlPushNotification);
                model.setGenerlPushNotificationArrayList(notificationArrayList);
            }
            if (dataJson.has("userPushDetails")) {
                JSONArray userP = dataJson.getJSONArray("userPushDetails");
                ArrayList<UserSpecificPushNotification> userSpecificPushNotificationArrayList = new ArrayList<>();
                for (int i = 0; i < userP.length(); i++) {
                    UserSpecificPushNotification userSpecificPushNotification = new UserSpecificPushNotification();
                    JSONObject userSpecificPushNotificationObject = userP.getJSONObject(i);
                    userSpecificPushNotification.setName(userSpecificPushNotificationObject.getString("name"));
                    // Labels are trimmed, so " Likes " is stored as "Likes"; names are kept as
                    // sent.
                    userSpecificPushNotification.setLabel(userSpecificPushNotificationObject.getString("label").trim());
                    userSpecificPushNotification.setStatus(userSpecificPushNotificationObject.getBoolean("status"));
                    userSpecificPushNotificationArrayList.add(userSpecificPushNotification);
                }
                model.setUserSpecificPushNotificationList(userSpecificPushNotificationArrayList);
            }
        }
        return model;
    }

}
