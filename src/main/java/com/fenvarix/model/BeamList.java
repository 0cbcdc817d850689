package com.fenvarix.model;

import java.util.List;

/**
 * One page of a user's beams, with the cursor of the next page.
 */
public class BeamList extends Model {

    private List<Beam> beams;
    private String nextCursor;

    public List<Beam> getBeams() {
        return beams;
    }

    public void setBeams(List<Beam> beams) {
        this.beams = beams;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
