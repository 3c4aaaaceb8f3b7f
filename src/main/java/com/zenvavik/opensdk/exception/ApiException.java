package com.zenvavik.opensdk.exception;

/**
 * Thrown when a call to the open API cannot be completed, e.g. because of an I/O failure.
 */
public class ApiException extends Exception {

    private static final long serialVersionUID = -238091758285157331L;

    public ApiException(Throwable cause) {
        super(cause);
    }
}
