/*
 * Binds GenericResultReturn to a list of UserPhoto objects and declares no further members.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.UserPhoto;

import java.util.List;

public class UserPhotoReturn extends
		GenericResultReturn<List<UserPhoto>> {
	
}
