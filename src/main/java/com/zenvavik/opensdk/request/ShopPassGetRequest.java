/*
 * Request for the shop.pass.get method, carrying a user id, a merchant id and a needUrl flag, with
 * ShopPassGetResponse as its reply type.
 */
package com.zenvavik.opensdk.request;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.ShopPassGetResponse;

/**
 * 商户手机微信加粉链接接口
 */
public class ShopPassGetRequest extends ZenvavikRequest<ShopPassGetResponse> {

	/**
	 * 用于区分用户的手机号
	 */
	private String openUserId;
	
	/**
	 * 商户的Id
	 */
	private String merchantId;
	
	/**
	 * 是否需要返回url
	 */
	private boolean needUrl;
	
	/**
	 * No validation anywhere in this class; openUserId and merchantId stay null until their
	 * setters run.
	 */
	public String getOpenUserId() {
		return openUserId;
	}

	public void setOpenUserId(String openUserId) {
		this.openUserId = openUserId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	/**
	 * needUrl is a primitive boolean, so it reads false unless setNeedUrl(true) is called.
	 */
	public boolean isNeedUrl() {
		return needUrl;
	}

	public void setNeedUrl(boolean needUrl) {
		this.needUrl = needUrl;
	}

	@Override
	public String getMethod() {
		return "shop.pass.get";
	}

	@Override
	public Class<ShopPassGetResponse> getResponseClass() {
		return ShopPassGetResponse.class;
	}

}
