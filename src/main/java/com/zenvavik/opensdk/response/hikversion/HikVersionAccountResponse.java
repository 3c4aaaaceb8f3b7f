package com.zenvavik.opensdk.response.hikversion;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * 海康公共账户响应
 */

public class HikVersionAccountResponse extends ZenvavikResponse {
}
