/*
 * Holds one work-experience entry of a user as a plain mutable bean: a row id, the owning uid, a
 * job title, a modification time and a RecordAction. The accessors store and return values
 * unchecked.
 */
package com.galvobex.mshexpress.service.api.user;

import java.util.Date;

/**
 * 工作经历 record; actionRequired tells the server what to do with it on save.
 */
public class UserExperience {

    /**
     * This is a primitive long, so an entry that never had setRowId called reports 0, not null.
     */
    private long rowId;
    private long uid;
    private String jobTitle;
    private Date modifiedTime;
    /**
     * This stays null until set, because no default action is given here.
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

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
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
