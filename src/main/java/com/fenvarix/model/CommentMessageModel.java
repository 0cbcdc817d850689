/*
 * Holds a comment's text and id; both start as empty strings, so the getters return non-null until
 * a setter is passed null.
 */
package com.fenvarix.model;

public class CommentMessageModel extends Model {

    private String mData= "";
    private String commentId = "";

    public String getmData() {
        return mData;
    }

    public void setmData(String message) {
        this.mData = message;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

}
