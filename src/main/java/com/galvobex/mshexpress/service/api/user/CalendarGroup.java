/*
 * Holds one duty entry. It copies the user's id, name and icon so the entry can be listed without
 * a User object. It also holds the day as text and the sub-group's id, name and type. The fields
 * are set independently, with no parsing or checks.
 */
package com.galvobex.mshexpress.service.api.user;

import com.galvobex.mshexpress.service.api.user.profile.SubGroupType;

/**
 * 排班: one duty entry of a user (day and sub-group, e.g. a ward).
 */
public class CalendarGroup {

    private long uid;
    private String fullname;
    /**
     * Spelled userIcon, matching User, while PhotoAlbum and UserResponse use usericon.
     */
    private String userIcon;
    /**
     * The day is raw text; no date parsing happens here, so ordering or comparing days depends on
     * the string's format.
     */
    private String cday;
    /**
     * A long id that reads 0 until set, beside the name and type of the same sub-group.
     */
    private long subGroupId;
    private String subGroupName;
    private SubGroupType subGroupType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getCday() {
        return cday;
    }

    public void setCday(String cday) {
        this.cday = cday;
    }

    public long getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(long subGroupId) {
        this.subGroupId = subGroupId;
    }

    public String getSubGroupName() {
        return subGroupName;
    }

    public void setSubGroupName(String subGroupName) {
        this.subGroupName = subGroupName;
    }

    public SubGroupType getSubGroupType() {
        return subGroupType;
    }

    public void setSubGroupType(SubGroupType subGroupType) {
        this.subGroupType = subGroupType;
    }
}
