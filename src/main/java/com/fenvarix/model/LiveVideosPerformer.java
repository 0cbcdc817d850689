/*
 * Holds a performer's id, fame name, image URL, follower count and the amIFollowing flag. The
 * flag's getter is named amIFollowing rather than isAmIFollowing. followerCount can be set but has
 * no getter. LiveVideosItem.isOfPerformer compares ids through getPerformerId.
 */
package com.fenvarix.model;

public class LiveVideosPerformer {
    String performerId, fameName, performerImageUrl, followerCount;
    boolean amIFollowing;

    public String getPerformerId() {
        return performerId;
    }

    public void setPerformerId(String performerId) {
        this.performerId = performerId;
    }

    public boolean amIFollowing() {
        return amIFollowing;
    }

    public void setAmIFollowing(boolean amIFollowing) {
        this.amIFollowing = amIFollowing;
    }

    public String getFameName() {
        return fameName;
    }

    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getPerformerImageUrl() {
        return performerImageUrl;
    }

    public void setPerformerImageUrl(String performerImageUrl) {
        this.performerImageUrl = performerImageUrl;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }
}
