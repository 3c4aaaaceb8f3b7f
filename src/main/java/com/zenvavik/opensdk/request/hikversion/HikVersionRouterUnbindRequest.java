/*
 * Request for the hikversion.router.unbind method, carrying a user id, a router type and two
 * separate serial strings, short and long, with HikVersionRouterUnbindResponse as its reply type.
 */
package com.zenvavik.opensdk.request.hikversion;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.hikversion.HikVersionRouterUnbindResponse;

public class HikVersionRouterUnbindRequest extends ZenvavikRequest<HikVersionRouterUnbindResponse>{

    /**
     * All four parameters are plain strings that stay null until their setters run.
     */
    private String userId;

    /**
     * A free-form String rather than an enum, so any text is accepted.
     */
    private String routerType;

    //萤石云Sn
    private String shortSeq;

    //voscSn
    private String longSeq;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRouterType() {
        return routerType;
    }

    public void setRouterType(String routerType) {
        this.routerType = routerType;
    }

    /**
     * shortSeq and longSeq are independent. Setting one neither fills in nor clears the other.
     */
    public String getShortSeq() {
        return shortSeq;
    }

    public void setShortSeq(String shortSeq) {
        this.shortSeq = shortSeq;
    }

    public String getLongSeq() {
        return longSeq;
    }

    public void setLongSeq(String longSeq) {
        this.longSeq = longSeq;
    }

    @Override
    public String getMethod() {
        return "hikversion.router.unbind";
    }

    @Override
    public Class<HikVersionRouterUnbindResponse> getResponseClass() {
        return HikVersionRouterUnbindResponse.class;
    }
}
