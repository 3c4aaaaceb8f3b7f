/*
 * Binds GenericResultReturn to a list of UserContact objects and declares no members.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.UserContact;

import java.util.List;

public class UserContactReturn extends
		GenericResultReturn<List<UserContact>> {
	
}
