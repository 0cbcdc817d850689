/*
 * Holds what a chat-join reply carries, set through setters and read through getters; it extends
 * the shared reply base, so status and message come with it.
 */
package com.fenvarix.model;

/**
 * Reply of joining a beam chat: the chat channels, whether chat is off and the beam counts.
 */
public class JoinChat extends Model {

    /**
     * Two channel names are kept side by side, channelName and priorityChannel, each read through
     * its own getter.
     */
    private String channelName;
    /**
     * Counts are ints and default to 0 when never set.
     */
    private int diamondsCount;
    private int disLikeCount;
    /**
     * Named with an is prefix, so its setter is setIsChatDisabled while its getter is
     * isChatDisabled.
     */
    private boolean isChatDisabled;
    private int likeCount;
    private String priorityChannel;
    private int viewCount;

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setDiamondsCount(int diamondsCount) {
        this.diamondsCount = diamondsCount;
    }

    public void setDisLikeCount(int disLikeCount) {
        this.disLikeCount = disLikeCount;
    }

    public void setIsChatDisabled(boolean chatDisabled) {
        this.isChatDisabled = chatDisabled;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setPriorityChannel(String priorityChannel) {
        this.priorityChannel = priorityChannel;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getPriorityChannel() {
        return priorityChannel;
    }

    public boolean isChatDisabled() {
        return isChatDisabled;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getDiamondsCount() {
        return diamondsCount;
    }
}
