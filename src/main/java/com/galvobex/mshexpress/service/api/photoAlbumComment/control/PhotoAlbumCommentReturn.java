/*
 * Binds GenericResultReturn to a list of PhotoAlbumComment entries, so an album's comments travel
 * as one result.
 */
package com.galvobex.mshexpress.service.api.photoAlbumComment.control;

import com.galvobex.mshexpress.service.api.Photo.PhotoAlbumComment;
import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

import java.util.List;

public class PhotoAlbumCommentReturn extends GenericResultReturn<List<PhotoAlbumComment>> {
}
