/*
 * Holds one support category as three strings, each with a getter and setter: categoryId
 * identifies it, while category and header are its text.
 */
package com.fenvarix.model;

/**
 * One support category.
 */
public class SupportItemModel {

    private String category;
    /**
     * A string id, so callers compare it as text.
     */
    private String categoryId;
    private String header;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
