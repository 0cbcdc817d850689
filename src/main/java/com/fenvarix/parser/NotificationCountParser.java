/*
 * Turns a notification-count response into a NotificationCountModel, reading data only when status
 * is 1.
 */
package com.fenvarix.parser;

import com.fenvarix.model.Model;
import com.fenvarix.model.NotificationCountModel;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCountParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {
        NotificationCountModel notificationCountModel = new NotificationCountModel();
        notificationCountModel.setStatus(jsonObject.getInt("status"));
        notificationCountModel.setMessage(jsonObject.getString("message"));
        if (jsonObject.getInt("status") == 1) {
            // Only a successful response needs data; there, a missing notificationCount becomes 0
            // and a missing isAccountVerified becomes false, while other statuses leave both
            // unset.
            JSONObject dataJSON = jsonObject.getJSONObject("data");
            notificationCountModel.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));
            notificationCountModel.setUnReadNotificationCount(dataJSON.optInt("notificationCount"));

        }
        return notificationCountModel;
    }
}
