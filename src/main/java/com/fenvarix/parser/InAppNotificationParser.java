/*
 * Parses the in-app notification feed into an InappNotificationList. The account flag and
 * nextCursor are read leniently for any status, while for status 1 each element of
 * data.notificationList becomes an InAppNotificationModel. Optional navigationData supplies target
 * details such as user, event and orientation.
 */
package com.fenvarix.parser;

import com.fenvarix.model.InAppNotificationModel;
import com.fenvarix.model.InappNotificationList;
import com.fenvarix.model.Model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InAppNotificationParser implements Parser<Model> {

    @Override
    public Model parse(JSONObject jsonObject) throws JSONException {

        InappNotificationList notifications = new InappNotificationList();
        notifications.setStatus(jsonObject.getInt("status"));
        notifications.setMessage(jsonObject.getString("message"));

        JSONObject dataJSON = jsonObject.getJSONObject("data");
        notifications.setAccountVerified(dataJSON.optBoolean("isAccountVerified"));
        // optString tolerates a missing cursor, so the paging field never causes the parse to
        // fail.
        notifications.setNextCursor(dataJSON.optString("nextCursor"));

        if (jsonObject.getInt("status") == 1) {      //1=>success, else error

            JSONArray itemJSONArray = dataJSON.getJSONArray("notificationList");
            ArrayList<InAppNotificationModel> notificationList = new ArrayList<>();

            for (int channelCount = 0; channelCount < itemJSONArray.length(); channelCount++) {

                JSONObject notificationJSONObject = itemJSONArray.getJSONObject(channelCount);
                InAppNotificationModel notification = new InAppNotificationModel();

                notification.setMessage(notificationJSONObject.getString("message"));
                notification.setNotificationId(notificationJSONObject.getString("notificationId"));
                // time is read as a long, so it must be numeric or getLong throws.
                notification.setTime(notificationJSONObject.getLong("time"));
                // The JSON key is userImage while the setter stores it as a URL.
                notification.setUserImageUrl(notificationJSONObject.getString("userImage"));
                // A missing readStatus is treated as unread, since optBoolean falls back to false.
                notification.setRead(notificationJSONObject.optBoolean("readStatus"));
                notification.setKind(notificationJSONObject.getString("kind"));

                JSONObject navigationJSONObject = notificationJSONObject
                        .optJSONObject("navigationData");
                // navigationData is optional; without it the user, event, follow and orientation
                // fields are left unset.
                if (navigationJSONObject != null) {
                    notification.setUserId(navigationJSONObject.optString("userId"));
                    notification.setEventId(navigationJSONObject.optString("eventId"));

                    notification
                            .setEventStatus(navigationJSONObject.optString("eventStatus"));
                    notification
                            .setEventImageUrl(navigationJSONObject.optString("eventImage"));
                    notification.setFollowing(navigationJSONObject.optBoolean("isFollowing"));
                    // The explicit false default means a missing or non-boolean isPortrait reads
                    // as false.
                    notification.setIsPortrait(navigationJSONObject.optBoolean("isPortrait",false));
                }
                notificationList.add(notification);
            }

            notifications.setNotificationList(notificationList);
        }
        return notifications;
    }
}
