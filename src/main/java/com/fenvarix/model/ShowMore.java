/*
 * Holds a list of monthly earnings that can be replaced whole or grown one entry at a time.
 */
package com.fenvarix.model;

import java.util.ArrayList;
import java.util.List;

public class ShowMore {

    List<MonthlyEarning> earningList;

    public List<MonthlyEarning> getEarningList() {
        return earningList;
    }

    public void setEarningList(List<MonthlyEarning> eraningList) {
        this.earningList = eraningList;
    }

    /**
     * Creates an ArrayList on the first add when no list was set. Later adds append to whichever
     * list is held.
     */
    public void add(MonthlyEarning monthlyEarning) {
        if (this.earningList == null) {
            this.earningList = new ArrayList<>();
        }
        this.earningList.add(monthlyEarning);
    }
}
