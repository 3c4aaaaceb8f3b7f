package com.galvobex.mshexpress.service.api.social.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.Apply;

/**
 * ApplyReturn的返回对象
 */
public class ApplyReturn extends GenericResultReturn<Apply> {
}
