/*
 * Binds GenericResultReturn to a single UserExtInfo object and declares nothing further.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;

public class UserExtInfoReturn extends
		GenericResultReturn<UserExtInfo> {
	
}
