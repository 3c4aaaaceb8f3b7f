package com.zenvavik.opensdk.response.hikversion;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * 解绑router
 */

public class HikVersionRouterUnbindResponse extends ZenvavikResponse {
}
