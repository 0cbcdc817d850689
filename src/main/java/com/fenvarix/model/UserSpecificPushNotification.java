/*
 * Holds one push notification switch: name identifies it, label is its text and status tells
 * whether it is on.
 */
package com.fenvarix.model;

/**
 * One push notification setting the user can switch on or off.
 */
public class UserSpecificPushNotification {

    private String label;
    private String name;
    /**
     * False by default, so a setting whose status is never set reads as switched off.
     */
    private boolean status;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
