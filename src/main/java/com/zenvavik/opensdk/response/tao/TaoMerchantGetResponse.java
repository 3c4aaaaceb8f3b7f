/*
 * Response to the Tao-merchant check, returning the merchant id, a Tao merchant id and the isTao
 * answer.
 */
package com.zenvavik.opensdk.response.tao;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * 通过路由器查询这个商家是否是淘宝商家 的响应
 */
public class TaoMerchantGetResponse extends ZenvavikResponse {

	private  String merchantId;

	/**
	 * isTao is a String rather than a boolean, and this class does not define which text means yes
	 * or no.
	 */
	private String isTao;

	private String taoMerchantId;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getIsTao() {
		return isTao;
	}

	public void setIsTao(String isTao) {
		this.isTao = isTao;
	}

	public String getTaoMerchantId() {
		return taoMerchantId;
	}

	public void setTaoMerchantId(String taoMerchantId) {
		this.taoMerchantId = taoMerchantId;
	}
}
