/*
 * Holds the chat account's login pair as two strings, both null until set.
 */
package com.galvobex.mshexpress.service.api.user;

/**
 * 环信 (chat server) account of a user.
 */
public class ChatUser {

    private String userName;
    private String password;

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
}
