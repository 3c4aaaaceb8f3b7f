/*
 * Enumerates four album kinds; name() returns each constant's uppercase text exactly as written.
 */
package com.galvobex.mshexpress.service.api.Photo;

public enum AlbumType {
    ALL,
    KESHI,
    HELP,
    TEAM
}
