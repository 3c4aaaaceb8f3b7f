/*
 * Holds one application: the applicant's id, the hospital and department by name, the approval
 * flag and who responded. All values are plain fields with no state checks between them.
 */
package com.galvobex.mshexpress.service.api.social;

/**
 * 加入科室申请: isApproved is 0 while pending, 1 once approved.
 */
public class GroupAdminApplication {

    /**
     * A long user id, while feedbackBy below is a String, so the two cannot be compared directly.
     */
    private long applyBy;
    private String hospName;
    private String deptName;
    /**
     * An int that defaults to 0, so a newly built object reads as pending until setIsApproved
     * changes it.
     */
    private int isApproved;
    /**
     * Remains null while no one has responded.
     */
    private String feedbackBy;

    public long getApplyBy() {
        return applyBy;
    }

    public void setApplyBy(long applyBy) {
        this.applyBy = applyBy;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(int isApproved) {
        this.isApproved = isApproved;
    }

    public String getFeedbackBy() {
        return feedbackBy;
    }

    public void setFeedbackBy(String feedbackBy) {
        this.feedbackBy = feedbackBy;
    }
}
