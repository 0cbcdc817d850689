/*
 * Records a table name, a boxed availability flag, and read and write time strings.
 */
package com.fenvarix.model;

public class CheckerTableModel {
    String mTableName;
    /**
     * Boxed Boolean, so it can be null, true or false; it is set here but never read.
     */
    Boolean mAvailability;
    public String getTableName() {
        return mTableName;
    }

    public void setTableName(String tableName) {
        mTableName = tableName;
    }
    public void setAvailability(Boolean availability) {
        mAvailability = availability;
    }

    public String getReadTime() {
        return mReadTime;
    }

    public void setReadTime(String readTime) {
        mReadTime = readTime;
    }

    public String getWriteTime() {
        return mWriteTime;
    }

    public void setWriteTime(String writeTime) {
        mWriteTime = writeTime;
    }

    /**
     * Declared last but still ordinary fields; null until set.
     */
    String mReadTime;
    String mWriteTime;

}
