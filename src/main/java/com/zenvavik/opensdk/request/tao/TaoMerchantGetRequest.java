/*
 * Request that asks whether the merchant behind a router, given by its serial number, is a Tao
 * merchant. getMethod names the API method, and getResponseClass binds the reply to
 * TaoMerchantGetResponse.
 */
package com.zenvavik.opensdk.request.tao;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.tao.TaoMerchantGetResponse;

/**
 * 通过路由器查询这个商家是否是淘宝商家
 */
public class TaoMerchantGetRequest extends ZenvavikRequest<TaoMerchantGetResponse> {

    // 路由器序列号
    private String routerSeq;

    public String getRouterSeq() {
        return routerSeq;
    }

    public void setRouterSeq(String routerSeq) {
        this.routerSeq = routerSeq;
    }

    @Override
    public String getMethod() {
        return "tao.merchant.get";
    }

    @Override
    public Class<TaoMerchantGetResponse> getResponseClass() {
        return TaoMerchantGetResponse.class;
    }
}
