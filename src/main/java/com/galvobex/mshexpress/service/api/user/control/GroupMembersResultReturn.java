/*
 * Binds GenericResultReturn to one Group object, not a list, and adds no members.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.Group;

public class GroupMembersResultReturn extends GenericResultReturn<Group>{

}
