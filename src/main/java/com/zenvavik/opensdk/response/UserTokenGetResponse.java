package com.zenvavik.opensdk.response;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * Response of user.token.get (获取用户token).
 */
public class UserTokenGetResponse extends ZenvavikResponse {
}
