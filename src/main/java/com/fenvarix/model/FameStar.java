/*
 * Describes one fame star with ids, a name, an image name, a follow state and two counts. Every
 * field, counts and follow state included, is a String stored and returned as given. Callers must
 * parse or compare the text themselves and handle null for fields never set.
 */
package com.fenvarix.model;

public class FameStar extends Model {

    private String fameId;
    private String fameName;
    private String imageName;
    /**
     * Follow state is kept as text rather than a boolean, and no value is checked or normalized
     * here.
     */
    private String isFollowed;
    private String beamCount;
    private String userId;
    private String fanCount;

    public String getBeamCount() {
        return beamCount;
    }

    public void setBeamCount(String beamCount) {
        this.beamCount = beamCount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFameId() {
        return fameId;
    }

    public void setFameId(String fameId) {
        this.fameId = fameId;
    }

    public String getFameName() {
        return fameName;
    }

    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getFanCount() {
        return fanCount;
    }

    public void setFanCount(String fanCount) {
        this.fanCount = fanCount;
    }
}
