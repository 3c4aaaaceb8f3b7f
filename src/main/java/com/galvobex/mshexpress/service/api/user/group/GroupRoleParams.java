package com.galvobex.mshexpress.service.api.user.group;

/**
 * Request body for setting a member's role; isAdmin 1 makes the member an admin.
 */
public class GroupRoleParams {

    private long uid;
    private long groupId;
    private int isAdmin;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }
}
