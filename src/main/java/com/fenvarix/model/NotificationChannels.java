package com.fenvarix.model;

import java.util.List;

/**
 * Reply of the notification channels lookup: the user's push channels.
 */
public class NotificationChannels extends Model {

    private List<String> channels;

    public List<String> getChannels() {
        return channels;
    }

    public void setChannels(List<String> channels) {
        this.channels = channels;
    }
}
