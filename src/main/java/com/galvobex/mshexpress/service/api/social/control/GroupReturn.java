package com.galvobex.mshexpress.service.api.social.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

/**
 * 群组操作的返回对象
 */

public class GroupReturn extends GenericResultReturn<String> {
}
