package com.galvobex.android.api.department;

/**
 * Name of one member of a department.
 */
public class Fullname {

    private String fullname;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
}
