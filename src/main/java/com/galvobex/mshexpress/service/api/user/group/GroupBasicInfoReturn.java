/*
 * Fixes the payload of GenericResultReturn to a list of GroupBasicInfo and adds no members of its
 * own.
 */
package com.galvobex.mshexpress.service.api.user.group;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.GroupBasicInfo;

import java.util.List;

public class GroupBasicInfoReturn extends GenericResultReturn<List<GroupBasicInfo>>{
	
}
