package com.zenvavik.opensdk.response.client;

import com.zenvavik.opensdk.ZenvavikResponse;

/**
 * Response of user.phone.check.
 */
public class UserPhoneCheckResponse extends ZenvavikResponse {
}
