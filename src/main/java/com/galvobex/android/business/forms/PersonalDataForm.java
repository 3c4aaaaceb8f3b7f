/*
 * Carries the edited profile from the screen to the code that saves it: text fields, a Gender
 * value and two image choices. Each image has a flag telling whether the user picked one and a
 * separate path to it, and nothing here keeps the flag and the path in step, so a reader should
 * check both. All strings start null, gender starts null and both flags start false.
 */
package com.galvobex.android.business.forms;

import com.galvobex.mshexpress.service.api.user.profile.Gender;

/**
 * 个人资料表单; the *_bg image is the profile background, the other one the avatar.
 */
public class PersonalDataForm {

    private String nickname;
    /**
     * A Gender value from the service API rather than text; it is null until set.
     */
    private Gender gender;
    /**
     * Birthday held as text, in whatever format the caller put in.
     */
    private String birthDay;
    private String email;
    private String address;
    /**
     * Plain string, separate from both image paths below.
     */
    private String cover;
    private String jobTitle;
    private String hobbies;
    private String skills;
    /**
     * False by default, so a form that never touched the avatar reads as having no new avatar
     * chosen.
     */
    private boolean authenticationImageSelected;
    /**
     * Set independently of the flag above, so it can hold a path while the flag is false, or be
     * null while the flag is true.
     */
    private String authenticationImagePath;
    /**
     * Same flag and path pair for the background image, with the same independence between the
     * two.
     */
    private boolean authenticationImageSelected_bg;
    private String authenticationImagePath_bg;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getSkills() {
        return skills;
    }

    public void setSkills(String skills) {
        this.skills = skills;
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

    public boolean isAuthenticationImageSelected_bg() {
        return authenticationImageSelected_bg;
    }

    public void setAuthenticationImageSelected_bg(boolean authenticationImageSelected_bg) {
        this.authenticationImageSelected_bg = authenticationImageSelected_bg;
    }

    public String getAuthenticationImagePath_bg() {
        return authenticationImagePath_bg;
    }

    public void setAuthenticationImagePath_bg(String authenticationImagePath_bg) {
        this.authenticationImagePath_bg = authenticationImagePath_bg;
    }
}
