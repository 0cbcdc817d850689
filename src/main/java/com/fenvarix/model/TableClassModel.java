/*
 * Describes a table by name plus a first and a last column id. Each value is stored on its own, so
 * nothing ties the order of the two ids.
 */
package com.fenvarix.model;

public class TableClassModel {
    String mTableName;
    /**
     * Both ids are primitive ints, so an unset id reads as 0, while an unset name reads as null.
     */
    int mFirstColumnId;
    int mLastColumnId;

    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        this.mTableName = tableName;
    }

    public int getFirstColumnId() {
        return mFirstColumnId;
    }

    public void setFirstColumnId(int firstColumnId) {
        this.mFirstColumnId = firstColumnId;
    }
    public int getLastColumnId() {
        return mLastColumnId;
    }

    public void setLastColumnId(int lastColumnId) {
        this.mLastColumnId = lastColumnId;
    }
}
