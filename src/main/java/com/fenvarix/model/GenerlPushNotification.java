package com.fenvarix.model;

/**
 * The general push notification setting: whether it is on and the push channels it covers.
 */
public class GenerlPushNotification {

    private String[] channels;
    private boolean status;
    private String label;
    private String name;

    public String[] getChannels() {
        return channels;
    }

    public void setChannels(String[] channels) {
        this.channels = channels;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }
}
