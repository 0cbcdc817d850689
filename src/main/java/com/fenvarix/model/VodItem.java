/*
 * Holds one video-on-demand item's fields as received, mostly as plain strings with matching
 * getters and setters. The aspect ratio is the one derived value: setAspectRatio parses a
 * "width:height" string into the inner AspectRatio object, falling back to 4:3. isPortrait then
 * answers from that object, so it stays false until setAspectRatio has run. Counts such as views,
 * likes and diamonds are kept as strings, not numbers.
 */
package com.fenvarix.model;

public class VodItem extends Model {

    private String diamondCount;

    private String commentCountFame;

    private String dislikeCountFame;

    private String viewCountFame;

    private String fameName;

    private String description;

    private boolean isCommentEnabled;

    private String imageDefaultUrl;

    /**
     * The setter stores the caller's array and the getter returns that same array, so a change
     * made through either reference shows in this item; regions below works the same way.
     */
    private String[] fameGenres;

    private String likeCountFame;

    private String isLike;

    private String duration;

    private String videoId;

    private String contentId;

    private String title;

    private String fameStarId;

    private String sharingTitle;

    private String sharingText;

    private String sharingImageUrl;

    private String videoPlayUrl;

    private String[] regions;

    /**
     * Only setAspectRatio assigns this field, so it is null on a fresh item until that setter is
     * called.
     */
    private AspectRatio aspectRatio;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String pContentId) {
        this.contentId = pContentId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageDefaultUrl() {
        return imageDefaultUrl;
    }

    public void setImageDefaultUrl(String imageDefaultUrl) {
        this.imageDefaultUrl = imageDefaultUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }

    public boolean isCommentEnabled() {
        return isCommentEnabled;
    }

    /**
     * Writes the isCommentEnabled field; the boolean getter above reads the same field.
     */
    public void setCommentEnabled(boolean commentEnabled) {
        isCommentEnabled = commentEnabled;
    }

    public String[] getFameGenres() {
        return fameGenres;
    }

    public void setFameGenres(String[] fameGenres) {
        this.fameGenres = fameGenres;
    }

    public void setCommentCountFame(String commentCountFame) {
        this.commentCountFame = commentCountFame;
    }

    public String getViewCountFame() {
        return viewCountFame;
    }

    public void setViewCountFame(String viewCountFame) {
        this.viewCountFame = viewCountFame;
    }

    public String getLikeCountFame() {
        return likeCountFame;
    }

    public void setLikeCountFame(String likeCountFame) {
        this.likeCountFame = likeCountFame;
    }

    public void setDislikeCountFame(String dislikeCountFame) {
        this.dislikeCountFame = dislikeCountFame;
    }

    public String getIsLike() {
        return isLike;
    }

    public void setIsLike(String isLike) {
        this.isLike = isLike;
    }

    public String getFameStarId() {
        return fameStarId;
    }

    public void setFameStarId(String fameStarId) {
        this.fameStarId = fameStarId;
    }

    public String getFameName() {
        return fameName;
    }

    public void setFameName(String fameName) {
        this.fameName = fameName;
    }

    public String getSharingTitle() {
        return sharingTitle;
    }

    public void setSharingTitle(String sharingTitle) {
        this.sharingTitle = sharingTitle;
    }

    public String getSharingText() {
        return sharingText;
    }

    public void setSharingText(String sharingText) {
        this.sharingText = sharingText;
    }

    public String getSharingImageUrl() {
        return sharingImageUrl;
    }

    public void setSharingImageUrl(String sharingImageUrl) {
        this.sharingImageUrl = sharingImageUrl;
    }

    public String[] getRegions() {
        return regions;
    }

    public void setRegions(String[] regions) {
        this.regions = regions;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Takes the ratio as text and turns it into numbers. For example "16:9" gives width 16 and
     * height 9, while null or "169" gives the 4:3 default. A part that is not an integer, such as
     * "a:9", makes Integer.parseInt throw NumberFormatException. For "16:", split drops the
     * trailing empty piece, so ratio[1] throws ArrayIndexOutOfBoundsException.
     */
    public void setAspectRatio(String aspectRatio) {
        // A new object is made on every call, so no earlier width or height carries over into the
        // result.
        this.aspectRatio = new AspectRatio();
        if (aspectRatio != null && aspectRatio.contains(":")) {
            String[] ratio = aspectRatio.split(":");
            this.aspectRatio.width = Integer.parseInt(ratio[0]);
            this.aspectRatio.height = Integer.parseInt(ratio[1]);
        } else {
            // Default used for null input or any text without a colon.
            this.aspectRatio.width = 4;
            this.aspectRatio.height = 3;
        }
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    private String publishedAt;

    /**
     * The null check covers items whose setAspectRatio was never called; such items report
     * landscape.
     */
    public boolean isPortrait() {
        return aspectRatio != null && aspectRatio.isPortrait();
    }

    public String getDiamondCount() {
        return diamondCount;
    }

    public void setDiamondCount(String diamondCount) {
        this.diamondCount = diamondCount;
    }

    /**
     * Inner, non-static class: each instance belongs to an enclosing VodItem and is created only
     * in setAspectRatio. Its fields are public and can be changed directly after parsing.
     */
    public class AspectRatio {
        public int width;
        public int height;

        /**
         * Compares the text form, so only exactly 9 by 16 counts. 18:32 or 3:4 are taller than
         * wide yet return false.
         */
        public boolean isPortrait() {
            return "9:16".equals(toString());
        }

        @Override
        public String toString() {
            return width + ":" + height;
        }
    }
}
