/*
 * Binds GenericResultReturn to a single GroupsModel as its payload.
 */
package com.galvobex.mshexpress.service.api.group;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

public class GroupsReturn extends GenericResultReturn<GroupsModel>{
}
