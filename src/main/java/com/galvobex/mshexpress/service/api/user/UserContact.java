/*
 * Holds a contact row. It has a boxed Long uid and the display fields, with hospital and
 * department as names and the chat user name as a plain string. All fields start null and are set
 * independently.
 */
package com.galvobex.mshexpress.service.api.user;

/**
 * 联系人: a contact entry; chatUser is the contact's chat user name.
 */
public class UserContact {

    /**
     * A boxed Long that can be null, unlike the long ids elsewhere; unboxing it into a long while
     * null throws NullPointerException.
     */
    private Long uid;
    /**
     * Spelled fullName here, whereas User and the search types use fullname.
     */
    private String fullName;
    private String nickName;
    private String userIcon;
    private String hospName;
    private String deptName;
    /**
     * A plain user name string, not the ChatUser object that User holds.
     */
    private String chatUser;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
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

    public String getChatUser() {
        return chatUser;
    }

    public void setChatUser(String chatUser) {
        this.chatUser = chatUser;
    }
}
