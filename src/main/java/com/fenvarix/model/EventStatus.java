/*
 * Holds an event status string with three integers: remaining time, end-time duration and buffer
 * duration. Each is stored and returned as given, each number is zero until set, and the class
 * does no unit conversion or checking.
 */
package com.fenvarix.model;

public class EventStatus extends Model {

    private String eventStatus;
    private int remainingTime;
    private int endTimeDuration;
    private int bufferDuration;

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    public int getEndTimeDuration() {
        return endTimeDuration;
    }

    public void setEndTimeDuration(int endTimeDuration) {
        this.endTimeDuration = endTimeDuration;
    }

    public int getBufferDuration() {
        return bufferDuration;
    }

    public void setBufferDuration(int bufferDuration) {
        this.bufferDuration = bufferDuration;
    }
}
