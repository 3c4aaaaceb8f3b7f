package com.galvobex.android.api.search;

import com.galvobex.mshexpress.service.api.search.user.UserResponse;

/**
 * A user listed by the hot search (new members, recommendations): the same fields as a user found
 * by the user search.
 */
public class Member extends UserResponse {
}
