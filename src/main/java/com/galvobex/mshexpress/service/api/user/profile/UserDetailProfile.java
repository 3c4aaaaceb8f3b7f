package com.galvobex.mshexpress.service.api.user.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户详细信息. Nothing in the app reads its fields, so whatever the server sends is accepted and
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserDetailProfile {
}
