package com.fenvarix.model;

import java.util.List;

/**
 * One page of followed users, with the cursor of the next page.
 */
public class FollowingList extends Model {

    private List<Following> followings;
    private String nextCursor;

    public List<Following> getFollowings() {
        return followings;
    }

    public void setFollowings(List<Following> followings) {
        this.followings = followings;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
