package com.galvobex.android.api.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 解散群 / 常用群 reply payload. Nothing in the app reads its fields, so whatever the server sends is
 * accepted and skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatGroupDissolve {
}
