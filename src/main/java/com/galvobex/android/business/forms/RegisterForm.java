/*
 * Carries the registration input: account, password, code, full name, job title, hospital,
 * department (group) and an optional authentication image. Hospital and department are each held
 * as a display name and an id in separate fields that are set independently, so the form itself
 * does not keep a name and its id consistent. All strings start null and both flags start false.
 */
package com.galvobex.android.business.forms;

/**
 * 注册表单; invite is set when the hospital and department came from an invitation code.
 */
public class RegisterForm {

    private String userName;
    private String password;
    private String code;
    private String fullName;
    private String jobTitle;
    /**
     * hospitalName is the text shown and hospId the id; a caller that changes one has to change
     * the other itself.
     */
    private String hospitalName;
    private String hospId;
    /**
     * groupName and groupid are the department's name and id, paired the same way as the hospital
     * fields.
     */
    private String groupName;
    private String groupid;
    /**
     * False unless set.
     */
    private boolean invite;
    /**
     * The image flag and path are set separately, so check the flag before using the path.
     */
    private boolean authenticationImageSelected;
    private String authenticationImagePath;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public boolean isAuthenticationImageSelected() {
        return authenticationImageSelected;
    }

    public void setAuthenticationImageSelected(boolean authenticationImageSelected) {
        this.authenticationImageSelected = authenticationImageSelected;
    }

    public String getAuthenticationImagePath() {
        return authenticationImagePath;
    }

    public void setAuthenticationImagePath(String authenticationImagePath) {
        this.authenticationImagePath = authenticationImagePath;
    }
}
