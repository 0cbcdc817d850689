package com.fenvarix.model;

/**
 * One time slot for scheduling a beam and whether it is still free.
 */
public class Slot {

    private String startTime;
    private boolean available;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
