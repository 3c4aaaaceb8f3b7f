/*
 * Binds GenericResultReturn to a single User and declares nothing further.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.User;

public class EnrollReturn extends
		GenericResultReturn<User> {
	
}
