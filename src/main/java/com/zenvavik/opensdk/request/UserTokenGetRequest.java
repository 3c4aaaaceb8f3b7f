package com.zenvavik.opensdk.request;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.UserTokenGetResponse;

/**
 * 获取用户token
 */
public class UserTokenGetRequest extends ZenvavikRequest<UserTokenGetResponse> {

    /**
     * This is the only request shown that turns off POST; all the others keep the setting
     * inherited from ZenvavikRequest.
     */
    public UserTokenGetRequest() {
        this.setUsePost(false);
    }

    @Override
    public String getMethod() {
        return "user.token.get";
    }

    @Override
    public Class<UserTokenGetResponse> getResponseClass() {
        return UserTokenGetResponse.class;
    }
}
