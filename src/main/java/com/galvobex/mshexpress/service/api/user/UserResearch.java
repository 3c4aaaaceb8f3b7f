/*
 * Holds one research-project entry of a user as a plain mutable bean: a row id, the owning uid, a
 * title, a modification time and a RecordAction. The accessors do no validation.
 */
package com.galvobex.mshexpress.service.api.user;

import java.util.Date;

/**
 * 科研项目 record; actionRequired tells the server what to do with it on save.
 */
public class UserResearch {

    /**
     * This is a primitive long, so an entry that was never assigned a row reports 0.
     */
    private long rowId;
    private long uid;
    private String title;
    private Date modifiedTime;
    /**
     * This is null until setActionRequired is called, because no default is given here.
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
