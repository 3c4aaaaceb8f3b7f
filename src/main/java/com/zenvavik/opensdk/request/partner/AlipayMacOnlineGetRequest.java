/*
 * Request that asks whether users, given by MAC address, are online for a merchant. getMethod
 * supplies the API method name, and getResponseClass tells the caller which type to parse the
 * reply into.
 */
package com.zenvavik.opensdk.request.partner;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.partner.AlipayMacOnlineGetResponse;

/**
 * 判断用户是否在线
 */
public class AlipayMacOnlineGetRequest extends ZenvavikRequest<AlipayMacOnlineGetResponse> {
    // 商家id
    private String merchantId;
    // 查找的用户mac地址
    private String userMacs;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getUserMacs() {
        return userMacs;
    }

    /**
     * userMacs is held as one string; this class does not split, check or reformat it.
     */
    public void setUserMacs(String userMacs) {
        this.userMacs = userMacs;
    }

    @Override
    public String getMethod() {
        return "partner.wifi.user.online";
    }

    @Override
    public Class<AlipayMacOnlineGetResponse> getResponseClass() {
        return AlipayMacOnlineGetResponse.class;
    }
}
