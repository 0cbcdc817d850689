/*
 * Carries a list of purchase entries and a cursor string, each stored by the setter and returned
 * unchanged by the getter.
 */
package com.fenvarix.model;

import java.util.List;

public class DiamondPurchasedModel extends Model {

    List<DiamondPurchasedInfoModel> diamondPurchasedInfoList;
    /**
     * Both fields are package-private, so other classes in this package can read or set them
     * without going through the accessors.
     */
    String nextCursor;

    public List<DiamondPurchasedInfoModel> getDiamondPurchasedInfoList() {
        return diamondPurchasedInfoList;
    }

    public void setDiamondPurchasedInfoList(List<DiamondPurchasedInfoModel> diamondPurchasedInfoList) {
        this.diamondPurchasedInfoList = diamondPurchasedInfoList;
    }

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
