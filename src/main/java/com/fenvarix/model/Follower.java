/*
 * Holds one follower entry as plain fields with a getter and setter each; values are stored as
 * given and nothing is checked.
 */
package com.fenvarix.model;

/**
 * One user who follows a profile.
 */
public class Follower {

    /**
     * Defaults to false until setAmIFollowing(true) is called. The getter has the field's own
     * name, with no get or is prefix.
     */
    private boolean amIFollowing;
    private String bio;
    private String fameName;
    /**
     * The count is text, so updating it after a follow means parsing, adding one and storing a new
     * string, for example "10" becomes "11".
     */
    private String followersCount;
    private String imageName;
    private String userId;

    public boolean amIFollowing() {
        return amIFollowing;
    }

    public void setAmIFollowing(boolean amIFollowing) {
        this.amIFollowing = amIFollowing;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getFameName() {
        return fameName;
    }

    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
