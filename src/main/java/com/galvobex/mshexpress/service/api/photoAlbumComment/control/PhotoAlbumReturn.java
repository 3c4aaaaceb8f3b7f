/*
 * Binds GenericResultReturn to a list of PhotoAlbum entries, so several albums travel as one
 * result.
 */
package com.galvobex.mshexpress.service.api.photoAlbumComment.control;

import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

import java.util.List;

public class PhotoAlbumReturn extends GenericResultReturn<List<PhotoAlbum>>{
}
