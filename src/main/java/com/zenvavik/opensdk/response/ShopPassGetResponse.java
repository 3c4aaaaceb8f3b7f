package com.zenvavik.opensdk.response;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * Response of shop.pass.get (商户手机微信加粉链接).
 */
public class ShopPassGetResponse extends ZenvavikResponse {
}
