/*
 * Wraps a list of follow records in a package-private field; the getter returns the same list the
 * setter received, or null before any set.
 */
package com.fenvarix.model;

import java.util.ArrayList;

public class FamerFollowUnFollowList extends Model {
    ArrayList<FamerFollowUnFollow> famerFollowUnFollows;

    public ArrayList<FamerFollowUnFollow> getFamerFollowUnFollows() {
        return famerFollowUnFollows;
    }

    public void setFamerFollowUnFollows(ArrayList<FamerFollowUnFollow> famerFollowUnFollows) {
        this.famerFollowUnFollows = famerFollowUnFollows;
    }
}
