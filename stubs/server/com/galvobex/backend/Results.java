// Stand-in for the app's back end (not rebuilt; test class path only): in-memory state served on 127.0.0.1.
package com.galvobex.backend;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.common.ServiceError;

/**
 * Fills the app's own *Return classes: status 0 with the payload, or a non-zero status with an error.
 */
final class Results {

    /** Status of the expired-session reply; the app reads it from the first JSON value. */
    static final int SESSION_EXPIRED = 1001;

    private Results() {
    }

    static <T, R extends GenericResultReturn<T>> R ok(Class<R> type, T payload) {
        return make(type, 0, payload, null);
    }

    static <T, R extends GenericResultReturn<T>> R fail(Class<R> type, int status, T payload, String message) {
        return make(type, status, payload, message);
    }

    static GenericResultReturn<Object> expired() {
        GenericResultReturn<Object> reply = new GenericResultReturn<Object>();
        reply.setStatus(SESSION_EXPIRED);
        reply.setError(error("登录已过期，请重新登录"));
        return reply;
    }

    private static <T, R extends GenericResultReturn<T>> R make(Class<R> type, int status, T payload, String message) {
        try {
            R reply = type.getDeclaredConstructor().newInstance();
            reply.setStatus(status);
            reply.setSuccess(payload);
            if (message != null) {
                reply.setError(error(message));
            }
            return reply;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ServiceError error(String message) {
        ServiceError error = new ServiceError();
        error.setMessage(message);
        return error;
    }
}
