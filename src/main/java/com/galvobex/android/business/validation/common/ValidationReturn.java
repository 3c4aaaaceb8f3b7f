package com.galvobex.android.business.validation.common;

/**
 * Outcome of a form validation: a return code and the message to show.
 */
public class ValidationReturn {

    private int returnCode;
    private String message;

    public ValidationReturn(int returnCode, String message) {
        this.returnCode = returnCode;
        this.message = message;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getMessage() {
        return message;
    }
}
