/*
 * Holds one education entry of a user as a plain mutable bean: a row id, the owning uid, the
 * college name, a modification time and a RecordAction. The accessors only read and write the
 * fields, with no checks.
 */
package com.galvobex.mshexpress.service.api.user;

import java.util.Date;

/**
 * 毕业院校 record; actionRequired tells the server what to do with it on save.
 */
public class UserEducation {

    /**
     * This is a primitive long, so an entry built without setRowId carries 0 rather than null.
     */
    private long rowId;
    private long uid;
    private String collegeName;
    private Date modifiedTime;
    /**
     * This stays null until setActionRequired is called, because nothing here supplies a default.
     */
    private RecordAction actionRequired;

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public RecordAction getActionRequired() {
        return actionRequired;
    }

    public void setActionRequired(RecordAction actionRequired) {
        this.actionRequired = actionRequired;
    }
}
