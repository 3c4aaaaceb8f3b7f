/*
 * Typed reply envelope whose payload type is picked per call, for example
 * GenericResultReturn<User>. The three fields are set independently, so nothing here ensures that
 * only one of success or error is filled for a given status.
 */
package com.galvobex.mshexpress.service.api.common;

/**
 * 泛型返回结果: status 0 means success; success carries the payload, error the reason otherwise.
 */
public class GenericResultReturn<T> extends ResultReturn {

    private int status;
    private T success;
    private ServiceError error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getSuccess() {
        return success;
    }

    public void setSuccess(T success) {
        this.success = success;
    }

    public ServiceError getError() {
        return error;
    }

    public void setError(ServiceError error) {
        this.error = error;
    }
}
