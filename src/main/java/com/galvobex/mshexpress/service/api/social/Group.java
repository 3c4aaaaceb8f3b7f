/*
 * Holds a chat group with its members. A numeric id sits beside a separate chat-side id string,
 * and the group type is an enum. members holds full User objects while admins holds only user ids.
 */
package com.galvobex.mshexpress.service.api.social;

import com.galvobex.mshexpress.service.api.user.User;

import java.util.List;

/**
 * 群组/科室 with its members and admin ids.
 */
public class Group {

    private long id;
    /**
     * Kept apart from the numeric id; the two are set independently and neither is derived from
     * the other.
     */
    private String chatGroupID;
    private GroupType groupType;
    private List<User> members;
    /**
     * Admins are boxed Long ids, so checking whether a member is an admin means looking up that
     * User's getId value, autoboxed, in this list.
     */
    private List<Long> admins;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getChatGroupID() {
        return chatGroupID;
    }

    public void setChatGroupID(String chatGroupID) {
        this.chatGroupID = chatGroupID;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public List<User> getMembers() {
        return members;
    }

    public void setMembers(List<User> members) {
        this.members = members;
    }

    public List<Long> getAdmins() {
        return admins;
    }

    public void setAdmins(List<Long> admins) {
        this.admins = admins;
    }
}
