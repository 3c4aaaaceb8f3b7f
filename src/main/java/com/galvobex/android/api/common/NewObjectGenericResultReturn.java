/*
 * Extends NewResultReturn with a typed payload, an error object and an error code as plain fields
 * with getters and setters. Nothing here checks the fields or their consistency.
 */
package com.galvobex.android.api.common;

/**
 * 泛型定义返回结果 whose msg is the payload itself; errcode 200 means success.
 */
public class NewObjectGenericResultReturn<T> extends NewResultReturn {

    /**
     * The payload type is chosen by the caller through T. A non-success reply may leave it null.
     */
    private T msg;
    private NewServiceError error;
    private int errcode;

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }

    public NewServiceError getError() {
        return error;
    }

    public void setError(NewServiceError error) {
        this.error = error;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
