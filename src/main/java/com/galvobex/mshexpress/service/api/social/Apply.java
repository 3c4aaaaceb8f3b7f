/*
 * Mutable holder for a request to join a group, with who applied, which group and an int approval
 * flag. It is set through the full constructor or field by field.
 */
package com.galvobex.mshexpress.service.api.social;

public class Apply {
    private int applyId;
    private int applyBy;
    private int groupId;
    private int isApproved;

    public Apply(int applyId, int applyBy, int groupId, int isApproved) {
        this.applyId = applyId;
        this.applyBy = applyBy;
        this.groupId = groupId;
        this.isApproved = isApproved;
    }

    /**
     * Leaves every field at 0, so a caller must set applyId, applyBy, groupId and isApproved
     * before use.
     */
    public Apply() {
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public int getApplyBy() {
        return applyBy;
    }

    public void setApplyBy(int applyBy) {
        this.applyBy = applyBy;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
    }
}
