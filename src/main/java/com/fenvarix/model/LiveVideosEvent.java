/*
 * Describes one live event in a video listing: id, name, image, start time, genre, performer id,
 * viewer and comment counts, an orientation flag and a status from ApiDetails.EVENT_STATUS. Apart
 * from the flag and the status, every value is a string, the counts included. LiveVideosItem pairs
 * an event like this with an item kind and, optionally, a performer.
 */
package com.fenvarix.model;

import com.fenvarix.utility.ApiDetails;

public class LiveVideosEvent {
    /**
     * These package-private string fields are stored and returned exactly as given. Null or
     * non-numeric count text passes through unchanged.
     */
    String eventId, name, imageName, startTime, genre, performerId, liveViewersCount, commentCount;
    private boolean isPortrait;
    /**
     * The status is an enum value from ApiDetails, so only its declared constants, or null, can be
     * stored.
     */
    ApiDetails.EVENT_STATUS eventStatus;

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public ApiDetails.EVENT_STATUS getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(ApiDetails.EVENT_STATUS eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getPerformerId() {
        return performerId;
    }

    public void setPerformerId(String performerId) {
        this.performerId = performerId;
    }

    public String getLiveViewersCount() {
        return liveViewersCount;
    }

    public void setLiveViewersCount(String liveViewersCount) {
        this.liveViewersCount = liveViewersCount;
    }

    /**
     * commentCount has no getter in this class. Only classes in this package can read the field
     * directly.
     */
    public void setCommentCount(final String commentCount)
    {
        this.commentCount = commentCount;
    }
}
