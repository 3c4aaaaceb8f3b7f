/*
 * Holds the single message string of a failed call; it stays null until setMessage runs.
 */
package com.galvobex.mshexpress.service.api.common;

/**
 * Error part of a GenericResultReturn.
 */
public class ServiceError {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
