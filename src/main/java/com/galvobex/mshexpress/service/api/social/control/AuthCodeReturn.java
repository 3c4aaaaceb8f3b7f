package com.galvobex.mshexpress.service.api.social.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

/**
 * 验证码返回对象
 */
public class AuthCodeReturn extends GenericResultReturn<String> {
}
