/*
 * Request that updates a merchant's authentication URL, holding the merchant id and the new URL.
 * It expects no extra reply data, so getResponseClass returns the base ZenvavikResponse type.
 */
package com.zenvavik.opensdk.request.partner;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * 更新商家的认证url
 */
public class AuthUrlUpdateRequest extends ZenvavikRequest<ZenvavikResponse> {


    private String merchantId;

    private String authUrl;

    @Override
    public String getMethod() {
        return "partner.wifi.authurl";
    }

    @Override
    public Class<ZenvavikResponse> getResponseClass() {
        // With the base type, the caller gets only what ZenvavikResponse itself defines.
        return ZenvavikResponse.class;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }
}
