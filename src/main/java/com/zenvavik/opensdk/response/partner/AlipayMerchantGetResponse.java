package com.zenvavik.opensdk.response.partner;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * Response of partner.wifi.merchant (合作伙伴查询商家信息).
 */
public class AlipayMerchantGetResponse extends ZenvavikResponse {
}
