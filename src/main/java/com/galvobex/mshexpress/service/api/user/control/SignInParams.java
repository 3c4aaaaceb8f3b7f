/*
 * Carries the sign-in name and password token as plain strings. Both start null and the setters
 * store whatever they are given.
 */
package com.galvobex.mshexpress.service.api.user.control;

/**
 * 登录参数
 */
public class SignInParams {

    private String signName;
    private String passwordToken;

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getPasswordToken() {
        return passwordToken;
    }

    public void setPasswordToken(String passwordToken) {
        this.passwordToken = passwordToken;
    }
}
