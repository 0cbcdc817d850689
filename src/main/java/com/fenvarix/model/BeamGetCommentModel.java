/*
 * Carries one reply page of beam comments as plain mutable data: the outer object holds the page
 * list and the cursor, and each nested Comments entry holds one comment's text, author, time and
 * two view flags. Nothing is validated or copied, and the getters return the stored references, so
 * a caller that changes the returned list changes this model's list.
 */
package com.fenvarix.model;

import java.util.ArrayList;

/**
 * One page of comments on a beam, with the cursor of the next page.
 */
public class BeamGetCommentModel extends Model {

    /**
     * Null until setComments runs, and the setter keeps the caller's list itself, so later edits
     * by either side are shared.
     */
    private ArrayList<Comments> comments;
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
     * One comment on a beam. isChecked and isDelivered are view state kept by the adapters; a comment
     * read from the server was delivered.
     */
    public static class Comments {
        private String comment;
        private String fameName;
        private String id;
        private String imageurl;
        /**
         * Starts true, so any Comments built without a call to setIsDelivered counts as delivered;
         * code holding a comment that is not yet confirmed has to set false itself.
         */
        private boolean isDelivered = true;
        private String timeStamp;
        private String userId;
        /**
         * Starts false, so every comment begins unchecked until setIsChecked(true) is called.
         */
        private boolean isChecked;
        private String parentCommentId;

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getFameName() {
            return fameName;
        }

        public void setFameName(String fameName) {
            this.fameName = fameName;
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

        public boolean getIsDelivered() {
            return isDelivered;
        }

        public void setIsDelivered(boolean delivered) {
            this.isDelivered = delivered;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean checked) {
            this.isChecked = checked;
        }

        public void setParentCommentId(String parentCommentId) {
            this.parentCommentId = parentCommentId;
        }
    }
}
