package com.fenvarix.model;

import java.util.List;

/**
 * One page of followers, with the cursor of the next page.
 */
public class FollowerList extends Model {

    private List<Follower> followers;
    private String nextCursor;

    public List<Follower> getFollowers() {
        return followers;
    }

    public void setFollowers(List<Follower> followers) {
        this.followers = followers;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
