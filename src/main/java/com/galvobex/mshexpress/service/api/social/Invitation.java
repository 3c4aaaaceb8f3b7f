/*
 * Holds where an invitation leads: a hospital by long id and name, and a group by long id with a
 * department name. The ids and names are set separately, and nothing checks that they match.
 */
package com.galvobex.mshexpress.service.api.social;

/**
 * 邀请: the hospital and department an invitation code leads to.
 */
public class Invitation {

    private long hospId;
    private String hospName;
    /**
     * A long, the same type as Group.id.
     */
    private long groupId;
    private String deptName;

    public long getHospId() {
        return hospId;
    }

    public void setHospId(long hospId) {
        this.hospId = hospId;
    }

    public String getHospName() {
        return hospName;
    }

    public void setHospName(String hospName) {
        this.hospName = hospName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
