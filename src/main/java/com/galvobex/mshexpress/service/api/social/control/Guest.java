/*
 * Holds a person's name and mobile number as two plain strings; the number is not parsed or
 * validated here.
 */
package com.galvobex.mshexpress.service.api.social.control;

/**
 * One person invited to a department.
 */
public class Guest {

    private String fullname;
    private String mobile;

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
