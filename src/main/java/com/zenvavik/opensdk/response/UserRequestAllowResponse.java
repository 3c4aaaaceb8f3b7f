package com.zenvavik.opensdk.response;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * Response of user.request.allow (放行用户上网).
 */
public class UserRequestAllowResponse extends ZenvavikResponse {
}
