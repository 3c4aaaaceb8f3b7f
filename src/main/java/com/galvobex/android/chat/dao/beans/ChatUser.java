/*
 * Plain holder of one chat contact's fields. UserDao stores and reads back the user name, nick,
 * header, avatar and yswId. unreadMsgCount is not among those columns, so a contact read from the
 * database starts with a count of 0.
 */
package com.galvobex.android.chat.dao.beans;

/**
 * 通讯录联系人: chat user name, display nick, index header letter and the server uid (yswId).
 */
public class ChatUser {

    private String username;
    private String nick;
    private String header;
    private String avatar;
    private String yswId;
    /**
     * UserDao never writes this field, so the count is lost after a save and reload.
     */
    private int unreadMsgCount;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getYswId() {
        return yswId;
    }

    public void setYswId(String yswId) {
        this.yswId = yswId;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }
}
