/*
 * Groups a date string, a total count kept as a String, a list of shared entries and a cursor
 * string. Each value is stored and returned as given, with no parsing or checking.
 */
package com.fenvarix.model;

import java.util.List;

public class DiamondSharedBeamModel extends Model {
    String date;
    /**
     * The count is text, so callers that need a number must parse it themselves and handle null
     * when it was never set.
     */
    String totalDiamondCount;
    List<DiamondSharedModel> mDiamondSharedList;
    String nextCursor;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTotalDiamondCount() {
        return totalDiamondCount;
    }

    public void setTotalDiamondCount(String totalDiamondCount) {
        this.totalDiamondCount = totalDiamondCount;
    }

    public List<DiamondSharedModel> getmDiamondSharedList() {
        return mDiamondSharedList;
    }

    public void setmDiamondSharedList(List<DiamondSharedModel> mDiamondSharedList) {
        this.mDiamondSharedList = mDiamondSharedList;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
