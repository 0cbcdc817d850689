/*
 * Holds one diamond-sharing entry as plain fields set one by one; nothing is validated, parsed or
 * copied.
 */
package com.fenvarix.model;

/**
 * One beam the user shared diamonds on: the beam, the date and the diamonds shared.
 */
public class DiamondSharedModel {

    /**
     * The date is kept as the raw text given, and its format is not checked.
     */
    private String date;
    /**
     * The diamond count is text, so summing counts across entries needs parsing, and a null or
     * non-numeric value must be handled there.
     */
    private String diamondCount;
    private String eventName;
    private String imageName;
    private String eventId;
    private String eventStatus;
    private String performerId;
    /**
     * Defaults to false until setPortrait(true) is called.
     */
    private boolean portrait;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(String diamondCount) {
        this.diamondCount = diamondCount;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setPerformerId(String performerId) {
        this.performerId = performerId;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }
}
