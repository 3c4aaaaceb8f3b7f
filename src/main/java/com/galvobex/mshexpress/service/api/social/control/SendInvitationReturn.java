package com.galvobex.mshexpress.service.api.social.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;

/**
 * 发送Invitation的返回对象
 */

public class SendInvitationReturn extends GenericResultReturn<String> {
}
