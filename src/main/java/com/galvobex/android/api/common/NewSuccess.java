/*
 * Holds the one result value, of type T, that a successful reply carries; it is null until set.
 */
package com.galvobex.android.api.common;

/**
 * Success part of a NewGenericResultReturn.
 */
public class NewSuccess<T> {

    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
