package com.zenvavik.opensdk.response;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * Response of router.get.
 */
public class RouterGetResponse extends ZenvavikResponse {
}
