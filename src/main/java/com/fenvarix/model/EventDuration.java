/*
 * Wraps a String array by reference: the getter returns the very array passed to the setter, not a
 * copy.
 */
package com.fenvarix.model;

public class EventDuration extends Model {

    private String[] eventDurationArray;

    public String[] getEventDurationArray() {
        return eventDurationArray;
    }

    public void setEventDurationArray(String[] eventDurationArray) {
        this.eventDurationArray = eventDurationArray;
    }
}
