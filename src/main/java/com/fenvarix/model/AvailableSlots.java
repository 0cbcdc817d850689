/*
 * Carries a list of Slot entries plus the slot date, duration and time zone name, all as strings;
 * only slotList has a getter.
 */
package com.fenvarix.model;

import java.util.List;

public class AvailableSlots extends Model {
    private List<Slot> slotList;
    private String slotDate, duration, timezoneName;

    public List<Slot> getSlotList() {
        return slotList;
    }

    public void setSlotList(List<Slot> slotList) {
        this.slotList = slotList;
    }

    public void setSlotDate(String slotDate) {
        this.slotDate = slotDate;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }
}
