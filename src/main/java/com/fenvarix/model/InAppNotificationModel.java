/*
 * Plain holder for one notification row, filled field by field through setters and read back
 * through getters. It does not extend the shared reply base, so it carries no status or message of
 * its own beyond the notification text.
 */
package com.fenvarix.model;

/**
 * One in-app notification: its kind, text, time, the user and beam it is about and its read and
 * follow state.
 */
public class InAppNotificationModel {

    /**
     * Ids are strings throughout, so no numeric parsing happens here.
     */
    private String eventId;
    private String eventImageUrl;
    private String eventStatus;
    private String kind;
    private String message;
    private String notificationId;
    /**
     * A long, so values beyond the int range keep full precision.
     */
    private long time;
    private String userId;
    private String userImageUrl;
    /**
     * following and justFollowed are separate flags; setting one leaves the other untouched.
     */
    private boolean following;
    /**
     * The field name starts with is, so its accessors are isPortrait and setIsPortrait rather than
     * the usual bean pair; renaming the field means keeping these exact accessor names.
     */
    private boolean isPortrait;
    /**
     * Defaults to false until setRead is called.
     */
    private boolean read;
    private boolean justFollowed;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventImageUrl() {
        return eventImageUrl;
    }

    public void setEventImageUrl(String eventImageUrl) {
        this.eventImageUrl = eventImageUrl;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(boolean portrait) {
        this.isPortrait = portrait;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setJustFollowed(boolean justFollowed) {
        this.justFollowed = justFollowed;
    }
}
