/*
 * Holds a user's full profile: identity, account fields, personal details, and home and current
 * location. It also holds the hospital and department as objects plus a separate hospital name
 * string, a memo with its timestamp, the chat account and a list of Banner entries. The class has
 * fields with plain getters and setters only. Nothing is derived, validated or kept in sync
 * between related fields, so each must be set on its own. Primitive id reads 0 and every other
 * field null until set.
 */
package com.galvobex.mshexpress.service.api.user;

import com.galvobex.mshexpress.service.api.hospital.Department;
import com.galvobex.mshexpress.service.api.hospital.Hospital;
import com.galvobex.mshexpress.service.api.user.profile.Gender;

import java.util.Date;
import java.util.List;

/**
 * 用户信息, as returned at sign-in and in member lists.
 */
public class User {

    /**
     * A long, compared against the boxed Long values in Group.admins and the Long uid of
     * UserContact.
     */
    private long id;
    /**
     * A UserStatus value; it is null, not a default constant, when the reply carries none.
     */
    private UserStatus status;
    private String mobileNumber;
    /**
     * Stored as given, like every other string field here.
     */
    private String password;
    private String fullname;
    private String nickName;
    private String userIcon;
    private String background;
    private String signature;
    /**
     * An enum, null when unset.
     */
    private Gender gender;
    /**
     * Held as a Date, while several other types in this package keep times as strings.
     */
    private Date birthDay;
    private String email;
    private String jobTitle;
    private String hobbies;
    private String skills;
    /**
     * province and city give the current location, while homelandProvince and homelandCity below
     * hold a second, independent pair.
     */
    private String province;
    private String city;
    private String homelandProvince;
    private String homelandCity;
    /**
     * The Hospital object and hospital_name below are set separately, so they can disagree or one
     * can be null while the other is filled.
     */
    private Hospital hospital;
    private String hospital_name;
    /**
     * A Department object, whereas UserResponse and UserContact carry the department only as a
     * name string.
     */
    private Department department;
    /**
     * memo and memoTime form a pair but are set independently, so either can be present without
     * the other.
     */
    private String memo;
    private Date memoTime;
    /**
     * Holds the chat login pair as an object, whereas UserContact keeps only a chat user name
     * string.
     */
    private ChatUser chatUser;
    /**
     * The setter keeps the caller's list reference and the getter returns it unchanged.
     */
    private List<Banner> bannerList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserStatus getStatus() {
        return status;
    }

    public void setStatus(UserStatus status) {
        this.status = status;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public Date getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHomelandProvince() {
        return homelandProvince;
    }

    public void setHomelandProvince(String homelandProvince) {
        this.homelandProvince = homelandProvince;
    }

    public String getHomelandCity() {
        return homelandCity;
    }

    public void setHomelandCity(String homelandCity) {
        this.homelandCity = homelandCity;
    }

    public Hospital getHospital() {
        return hospital;
    }

    public void setHospital(Hospital hospital) {
        this.hospital = hospital;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getMemoTime() {
        return memoTime;
    }

    public void setMemoTime(Date memoTime) {
        this.memoTime = memoTime;
    }

    public ChatUser getChatUser() {
        return chatUser;
    }

    public void setChatUser(ChatUser chatUser) {
        this.chatUser = chatUser;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }
}
