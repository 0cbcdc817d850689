/*
 * Records a follower id, a follow flag kept as a String, and a performer id. The fields are
 * package-private, so same-package code can bypass the accessors.
 */
package com.fenvarix.model;

public class FamerFollowUnFollow extends Model {

    String followerId;
    String isFollower;
    String performerId;

    public void setFollowerId(String followerId) {
        this.followerId = followerId;
    }

    public String getIsFollower() {
        return this.isFollower;
    }

    public void setIsFollower(String isFollowed) {
        this.isFollower = isFollowed;
    }

    public String getPerformerId() {
        return performerId;
    }

    public void setPerformerId(String performerId) {
        this.performerId = performerId;
    }

}
