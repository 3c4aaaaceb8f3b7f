package com.galvobex.mshexpress.service.api.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 一张用户照片. Nothing in the app reads its fields, so whatever the server sends is accepted and
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserPhoto {
}
