package com.galvobex.mshexpress.service.api.social;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一条收藏. Nothing in the app reads its fields, so whatever the server sends is accepted and skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCollection {
}
