/*
 * Request that exchanges a token for the user's MAC address. The token is its only field;
 * getMethod names the API method, and getResponseClass binds the reply to
 * AlipayUserMacGetResponse, which carries the MAC string.
 */
package com.zenvavik.opensdk.request.partner;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.partner.AlipayUserMacGetResponse;

/**
 * 根据令牌获取用户mac地址
 */
public class AlipayUserMacGetRequest extends ZenvavikRequest<AlipayUserMacGetResponse> {

    /**
     *  令牌
     */
    private String token;

    @Override
    public String getMethod() {
        return "partner.wifi.mac";
    }

    @Override
    public Class<AlipayUserMacGetResponse> getResponseClass() {
        return AlipayUserMacGetResponse.class;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
