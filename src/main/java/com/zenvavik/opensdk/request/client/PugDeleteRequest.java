package com.zenvavik.opensdk.request.client;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.ZenvavikResponse;

public class PugDeleteRequest extends ZenvavikRequest<ZenvavikResponse>{

    private String userId;
    /**
     * A primitive long, so an unset id goes out as 0 rather than null.
     */
    private long pugId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getPugId() {
        return pugId;
    }

    public void setPugId(long pugId) {
        this.pugId = pugId;
    }

    @Override
    public String getMethod() {
        return "pug.delete";
    }

    /**
     * There is no dedicated response class, so the base ZenvavikResponse type is both the generic
     * argument and the return value.
     */
    @Override
    public Class<ZenvavikResponse> getResponseClass() {
        return ZenvavikResponse.class;
    }
}
