/*
 * Collects the password-recovery input: the account name, the new password, its repetition in
 * rePwd and the code. Nothing here compares password with rePwd or checks the code; the fields
 * only carry what was entered, and each is null until set.
 */
package com.galvobex.android.business.forms;

/**
 * 找回密码表单: the new password twice and the SMS code.
 */
public class FindPwdForm {

    private String userName;
    private String password;
    private String rePwd;
    private String code;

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

    public String getRePwd() {
        return rePwd;
    }

    public void setRePwd(String rePwd) {
        this.rePwd = rePwd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
