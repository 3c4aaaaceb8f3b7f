/*
 * Carries a user search hit: numeric uid plus display fields. It is lighter than User, so showing
 * a hit needs no further fetch.
 */
package com.galvobex.mshexpress.service.api.search.user;

/**
 * A user hit of the search index.
 */
public class UserResponse {

    private long uid;
    private String fullname;
    private String usericon;
    /**
     * A plain string here, whereas User keeps a Department object.
     */
    private String department;
    /**
     * A plain name string, whereas User holds both a Hospital object and its own hospital_name
     * string.
     */
    private String hospital_name;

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

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }
}
