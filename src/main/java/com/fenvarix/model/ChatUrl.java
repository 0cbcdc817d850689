/*
 * Holds six chat URL strings: join, leave, like/dislike, send, device stats and stream stats, each
 * null until set. Configuration carries one instance through getChatUrl and setChatUrl, so code
 * reaches these values from a Configuration.
 */
package com.fenvarix.model;

public class ChatUrl {
    private String joinChat;
    private String leaveChat;
    private String likeDislike;
    private String sendChat;
    private String deviceStats;
    private String streamStats;
    /**
     * Leaves every field null.
     */
    public ChatUrl() {
    }

    public String getJoinChat() {
        return joinChat;
    }

    public void setJoinChat(String joinChat) {
        this.joinChat = joinChat;
    }

    public String getLeaveChat() {
        return leaveChat;
    }

    public void setLeaveChat(String leaveChat) {
        this.leaveChat = leaveChat;
    }

    public String getLikeDislike() {
        return likeDislike;
    }

    public void setLikeDislike(String likeDislike) {
        this.likeDislike = likeDislike;
    }

    public String getSendChat() {
        return sendChat;
    }

    public void setSendChat(String sendChat) {
        this.sendChat = sendChat;
    }

    public String getDeviceStats() {
        return deviceStats;
    }

    public void setDeviceStats(String deviceStats) {
        this.deviceStats = deviceStats;
    }

    public String getStreamStats() {
        return streamStats;
    }

    public void setStreamStats(String streamStats) {
        this.streamStats = streamStats;
    }
}
