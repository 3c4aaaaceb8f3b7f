/*
 * Links a user id to a group id with a GroupMemberType role, through plain getters and setters
 * with no validation.
 */
package com.galvobex.mshexpress.service.api.social;

public class GroupMember {

    private long groupId;
    /**
     * Null until setMemberType is called, since no constructor sets it.
     */
    private GroupMemberType memberType;
    private long user;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUser() {
        return user;
    }

    public void setUser(long user) {
        this.user = user;
    }

    public GroupMemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(GroupMemberType memberType) {
        this.memberType = memberType;
    }

}
