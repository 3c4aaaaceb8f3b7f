/*
 * Mutable holder for one department group: its id and name, a member count, and a list of member
 * full names, each exposed through a plain getter and setter.
 */
package com.galvobex.android.api.department;

import java.util.List;

public class Department {

    private int group_id;
    private String group_name;
    /**
     * membersc is stored on its own; nothing here keeps it equal to the size of membersname, so
     * callers must set both.
     */
    private int membersc;
    private List<Fullname> membersname;
    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getMembersc() {
        return membersc;
    }

    public void setMembersc(int membersc) {
        this.membersc = membersc;
    }

    public List<Fullname> getMembersname() {
        return membersname;
    }

    public void setMembersname(List<Fullname> membersname) {
        this.membersname = membersname;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

}
