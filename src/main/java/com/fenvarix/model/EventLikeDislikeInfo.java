/*
 * Carries one liked flag, which is false until setLiked is called.
 */
package com.fenvarix.model;

public class EventLikeDislikeInfo extends Model {

    private boolean isLiked;

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        this.isLiked = liked;
    }
}
