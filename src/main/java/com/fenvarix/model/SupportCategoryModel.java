/*
 * Carries a list of support items together with a cursor string. Both fields are stored and
 * returned unchanged, with no checks or copies.
 */
package com.fenvarix.model;

import java.util.ArrayList;

public class SupportCategoryModel extends Model {

    ArrayList<SupportItemModel> supportItemModelArrayList;

    public ArrayList<SupportItemModel> getSupportItemModelArrayList() {
        return supportItemModelArrayList;
    }

    public void setSupportItemModelArrayList(ArrayList<SupportItemModel> supportItemModelArrayList) {
        this.supportItemModelArrayList = supportItemModelArrayList;
    }
    /**
     * Has no default, so getNextCursor returns null until the setter runs. Callers reading it must
     * allow for that.
     */
    String nextCursor;

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
