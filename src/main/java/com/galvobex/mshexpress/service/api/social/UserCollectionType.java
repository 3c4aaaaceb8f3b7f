/*
 * Two kinds of user collection item, ALBUM and POST.
 */
package com.galvobex.mshexpress.service.api.social;

public enum UserCollectionType {
    ALBUM,
    POST
}
