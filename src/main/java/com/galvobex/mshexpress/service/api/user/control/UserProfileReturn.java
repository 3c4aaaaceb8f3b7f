/*
 * Binds GenericResultReturn to a single UserProfile object and declares no members.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.profile.UserProfile;

public class UserProfileReturn extends
		GenericResultReturn<UserProfile> {
	
}
