/*
 * Response to a WiFi-access push, giving the merchant's authentication URL, the Merchant details,
 * a title, a description and a flag named isZenvavik that marks the router type.
 */
package com.zenvavik.opensdk.response.client;

import com.zenvavik.opensdk.ZenvavikResponse;
import com.zenvavik.opensdk.domain.Merchant;

/**
 * WIFI接入PUSH响应
 */

public class ClientWifiPushResponse extends ZenvavikResponse {

    // 商家认证URL
    private String authUrl;

    // 商家信息
	private Merchant merchant;


    // 是否是西米路由器
    private Boolean isZenvavik;
    
    // 标题
    private String title;

    // 描述
    private String desc;


    public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * isZenvavik is a boxed Boolean that stays null until set, and unboxing a null into a boolean
	 * throws NullPointerException.
	 */
	public Boolean getIsZenvavik() {
        return isZenvavik;
    }

    public void setIsZenvavik(Boolean isZenvavik) {
        this.isZenvavik = isZenvavik;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

	public Merchant getMerchant() {
		return merchant;
	}

	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}
}
