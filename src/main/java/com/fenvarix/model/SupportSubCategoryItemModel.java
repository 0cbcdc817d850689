/*
 * Holds one support sub category as three strings with plain getters and setters. subCategoryId
 * identifies the entry, and the title and description are stored as given, null until set.
 */
package com.fenvarix.model;

/**
 * One support sub category: its title and its description.
 */
public class SupportSubCategoryItemModel {

    private String subCategoryDescription;
    /**
     * A string id, compared as text; nothing here ties it to a parent category id.
     */
    private String subCategoryId;
    private String subCategoryTitle;

    public String getSubCategoryDescription() {
        return subCategoryDescription;
    }

    public void setSubCategoryDescription(String subCategoryDescription) {
        this.subCategoryDescription = subCategoryDescription;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getSubCategoryTitle() {
        return subCategoryTitle;
    }

    public void setSubCategoryTitle(String subCategoryTitle) {
        this.subCategoryTitle = subCategoryTitle;
    }
}
