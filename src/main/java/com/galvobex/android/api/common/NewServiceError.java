package com.galvobex.android.api.common;

/**
 * Error part of the New*ResultReturn replies.
 */
public class NewServiceError {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
