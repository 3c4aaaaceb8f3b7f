/*
 * Record of one skill on a user's profile, with a name, description, last-modified time and a
 * RecordAction. Unlike UserArticle, it has only the implicit no-arg constructor.
 */
package com.galvobex.mshexpress.service.api.user;

import java.util.Date;

public class UserSkill {
    private long rowId;
    private long uid  ;
    private String skillName;
    private String skillDesc;
    /**
     * Stored and returned by reference, as in UserArticle.
     */
    private Date modifiedTime;
    /**
     * Starts as null rather than NONE until setActionRequired is called.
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

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillDesc() {
        return skillDesc;
    }

    public void setSkillDesc(String skillDesc) {
        this.skillDesc = skillDesc;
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
