/*
 * Binds GenericResultReturn to a single PhotoAlbum for a one-album detail result.
 */
package com.galvobex.mshexpress.service.api.photoAlbumComment.control;

import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class PhotoAlbumDetailReturn extends GenericResultReturn<PhotoAlbum>{
}
