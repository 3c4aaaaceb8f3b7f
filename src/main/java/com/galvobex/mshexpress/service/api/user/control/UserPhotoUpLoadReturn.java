/*
 * Binds GenericResultReturn to one PhotoAlbum object rather than a list, with nothing added.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class UserPhotoUpLoadReturn extends GenericResultReturn<PhotoAlbum>{

}
