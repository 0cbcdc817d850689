/*
 * Holds one page of video comments as a list of nested Comments and the cursor of the following
 * page; extending Model adds the reply's status and message. Each Comments entry carries the text,
 * author, time and ids of one comment. It also has two view flags that the reply does not fill:
 * isChecked starts false and delivered starts true.
 */
package com.fenvarix.model;

import java.util.ArrayList;

/**
 * One page of comments on a video, with the cursor of the next page.
 */
public class VodGetCommentModel extends Model {

    /**
     * Declared as ArrayList rather than List, so the setter accepts only that exact type.
     */
    private ArrayList<Comments> comments;
    /**
     * Stored as given; nothing here tells the last page from the others, so callers decide from
     * its value.
     */
    private String nextCursor;

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comments> comments) {
        this.comments = comments;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }

    /**
     * One comment on a video. isChecked and delivered are view state kept by the adapter; a comment
     * read from the server was delivered.
     */
    public static class Comments {
        private String comment;
        private String createdTime;
        private String fameName;
        private String fameStarId;
        private String id;
        private String imageurl;
        /**
         * Starts false; only setIsChecked changes it.
         */
        private boolean isChecked;
        /**
         * Starts true, so a comment built from a reply needs no setter call; a comment built any
         * other way also stays true unless setDelivered(false) is called.
         */
        private boolean delivered = true;
        private String contentId;
        private String parentCommentId;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getFameName() {
            return fameName;
        }

        public void setFameName(String fameName) {
            this.fameName = fameName;
        }

        public String getFameStarId() {
            return fameStarId;
        }

        public void setFameStarId(String fameStarId) {
            this.fameStarId = fameStarId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImageurl() {
            return imageurl;
        }

        public void setImageurl(String imageurl) {
            this.imageurl = imageurl;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Setter named setIsChecked pairs with the isChecked getter as one flag.
         */
        public void setIsChecked(boolean checked) {
            this.isChecked = checked;
        }

        public boolean isDelivered() {
            return delivered;
        }

        public void setDelivered(boolean delivered) {
            this.delivered = delivered;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setParentCommentId(String parentCommentId) {
            this.parentCommentId = parentCommentId;
        }
    }
}
