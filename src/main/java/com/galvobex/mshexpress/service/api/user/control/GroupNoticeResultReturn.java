/*
 * Binds GenericResultReturn to a list of PhotoAlbum objects and declares nothing further.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

import java.util.List;

public class GroupNoticeResultReturn extends GenericResultReturn<List<PhotoAlbum>>{

}
