/*
 * Wraps a FameStar list, returning the same list that was given to the setter, or null before
 * then.
 */
package com.fenvarix.model;

import java.util.ArrayList;

public class FameStarList extends Model {
    private ArrayList<FameStar> fameStars;

    public ArrayList<FameStar> getFameStars() {
        return fameStars;
    }

    public void setFameStars(ArrayList<FameStar> fameStars) {
        this.fameStars = fameStars;
    }

}
