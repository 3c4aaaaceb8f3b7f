/*
 * Request for the user.request.allow method, carrying an allowInfo string, an int allowSeconds and
 * a token, answered by UserRequestAllowResponse.
 */
package com.zenvavik.opensdk.request;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.UserRequestAllowResponse;

public class UserRequestAllowRequest extends ZenvavikRequest<UserRequestAllowResponse>{


    private String allowInfo;
    /**
     * Primitive int, so it is 0 when never set; the setter accepts any value, negatives included.
     */
    private int allowSeconds;
    /**
     * Stays null unless setToken is called; this class never fills it in itself.
     */
    private String token;

    public String getAllowInfo() {
        return allowInfo;
    }

    public void setAllowInfo(String allowInfo) {
        this.allowInfo = allowInfo;
    }

    public int getAllowSeconds() {
        return allowSeconds;
    }

    public void setAllowSeconds(int allowSeconds) {
        this.allowSeconds = allowSeconds;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Class<UserRequestAllowResponse> getResponseClass() {
        return UserRequestAllowResponse.class;
    }

    @Override
    public String getMethod() {
        return "user.request.allow";
    }

}
