package com.galvobex.mshexpress.service.api.social.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.Invitation;

/**
 * Invitation的返回对象
 */

public class InvitationReturn extends GenericResultReturn<Invitation> {
}
