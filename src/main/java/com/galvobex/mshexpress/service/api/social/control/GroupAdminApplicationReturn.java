package com.galvobex.mshexpress.service.api.social.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.GroupAdminApplication;

/**
 * GroupAdminApplication返回对象
 */

public class GroupAdminApplicationReturn extends GenericResultReturn<GroupAdminApplication> {
}
