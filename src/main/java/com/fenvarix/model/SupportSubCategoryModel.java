/*
 * Carries a list of support subcategory items together with a cursor string. Both are plain
 * references stored and returned exactly as given.
 */
package com.fenvarix.model;

import java.util.ArrayList;

public class SupportSubCategoryModel extends Model{

    ArrayList<SupportSubCategoryItemModel> supportSubCategoryItemList;

    public ArrayList<SupportSubCategoryItemModel> getSupportSubCategoryItemList() {
        return supportSubCategoryItemList;
    }

    public void setSupportSubCategoryItemList(ArrayList<SupportSubCategoryItemModel> supportSubCategoryItemList) {
        this.supportSubCategoryItemList = supportSubCategoryItemList;
    }

    /**
     * Starts as null, like the list above. A caller that reads it before any setter call gets
     * null, not an empty string.
     */
    String nextCursor;

    public String getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor) {
        this.nextCursor = nextCursor;
    }
}
