/*
 * Carries the user name and password entered for login as plain strings, null until set, with no
 * checks of its own.
 */
package com.galvobex.android.business.forms;

/**
 * 登录表单
 */
public class LoginForm {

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
