/*
 * Plain holder for one beam's listing data: ids, names, image, counts and times as strings, plus
 * an enum type, an event status and a portrait flag. Every field except isPortrait is
 * package-private, so code in this package can set them directly without the setters.
 */
package com.fenvarix.model;

import com.fenvarix.utility.ApiDetails;
import com.fenvarix.utility.AppConstants;

public class Beam {
    /**
     * Counts such as viewersCount, commentCount and totalReminder are kept as strings, so any
     * arithmetic needs parsing first, and null means never set.
     */
    String id, imageName, name, genreName, viewersCount, uploadDateTime, commentCount,
            totalReminder, startTime;
    /**
     * Set through setHasParticipatedInSeason; nothing in this class reads it.
     */
    boolean hasParticipatedInSeason;
    /**
     * Both enums stay null until set, so a caller that switches on getType or getEventStatus must
     * check for null first.
     */
    AppConstants.BEAM_VOD_TYPE type;
    /**
     * Exposed through isPortrait and setIsPortrait; false until set.
     */
    private boolean isPortrait;
    ApiDetails.EVENT_STATUS eventStatus;

    public boolean isPortrait() {
        return isPortrait;
    }

    public void setIsPortrait(boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public AppConstants.BEAM_VOD_TYPE getType() {
        return type;
    }

    public void setType(AppConstants.BEAM_VOD_TYPE type) {
        this.type = type;
    }

    public String getUploadDateTime() {
        return uploadDateTime;
    }

    public void setUploadDateTime(String uploadDateTime) {
        this.uploadDateTime = uploadDateTime;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getTotalReminder() {
        return totalReminder;
    }

    public void setTotalReminder(String totalReminder) {
        this.totalReminder = totalReminder;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setHasParticipatedInSeason(boolean hasParticipatedInSeason) {
        this.hasParticipatedInSeason = hasParticipatedInSeason;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViewersCount() {
        return viewersCount;
    }

    public void setViewersCount(String viewersCount) {
        this.viewersCount = viewersCount;
    }

    public String getGenreName() {
        return genreName;
    }

    public void setGenreName(String genreName) {
        this.genreName = genreName;
    }

    public ApiDetails.EVENT_STATUS getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(ApiDetails.EVENT_STATUS eventStatus) {
        this.eventStatus = eventStatus;
    }
}
