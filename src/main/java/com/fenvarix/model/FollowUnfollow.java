/*
 * Carries a follower flag and a follower total as two independent values; neither setter touches
 * the other field, so a caller must update both itself.
 */
package com.fenvarix.model;

public class FollowUnfollow extends Model
{
    boolean isFollower;
    int totalFollowers;

    public boolean isFollower()
    {
        return isFollower;
    }

    public void setFollower(boolean follower)
    {
        isFollower = follower;
    }

    public int getTotalFollowers()
    {
        return totalFollowers;
    }

    public void setTotalFollowers(int totalFollowers)
    {
        this.totalFollowers = totalFollowers;
    }
}
