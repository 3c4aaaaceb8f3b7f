/*
 * Binds GenericResultReturn to a list of Group objects, inheriting every member and adding none.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.Group;

import java.util.List;

public class UserGroupReturn extends
		GenericResultReturn<List<Group>> {
	
}
