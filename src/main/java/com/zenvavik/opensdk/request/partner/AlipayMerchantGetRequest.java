/*
 * Request for a merchant-information lookup that carries only a merchant id. It names its API
 * method through getMethod and binds the reply to AlipayMerchantGetResponse through
 * getResponseClass.
 */
package com.zenvavik.opensdk.request.partner;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.partner.AlipayMerchantGetResponse;

/**
 * 合作伙伴查询商家信息
 */
public class AlipayMerchantGetRequest extends ZenvavikRequest<AlipayMerchantGetResponse> {

    // 商家id
    private String merchantId;

    @Override
    public String getMethod() {
        return "partner.wifi.merchant";
    }

    @Override
    public Class<AlipayMerchantGetResponse> getResponseClass() {
        return AlipayMerchantGetResponse.class;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /**
     * No validation happens here, so a null or blank id is stored as it is.
     */
    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
