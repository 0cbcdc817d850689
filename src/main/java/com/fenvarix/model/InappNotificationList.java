/*
 * Holds a list of in-app notifications and a nextCursor string. The list starts as an empty
 * ArrayList rather than null, so callers can iterate it before any setter runs.
 * setNotificationList can still replace it with null.
 */
package com.fenvarix.model;

import java.util.ArrayList;

public class InappNotificationList extends Model{
    ArrayList<InAppNotificationModel> notificationList = new ArrayList<>();
    String nextCursor;


    public ArrayList<InAppNotificationModel> getNotificationList() {
        return notificationList;
    }

    public void setNotificationList(ArrayList<InAppNotificationModel> notificationList) {
        this.notificationList = notificationList;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
