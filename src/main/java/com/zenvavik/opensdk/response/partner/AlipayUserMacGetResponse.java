/*
 * Response to the token lookup, holding the user's MAC address as one string that stays null until
 * set.
 */
package com.zenvavik.opensdk.response.partner;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * 获取用户mac地址的响应
 */
public class AlipayUserMacGetResponse extends ZenvavikResponse {

    // 用户mac地址
    private String userMac;

    public String getUserMac() {
        return userMac;
    }

    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }
}
