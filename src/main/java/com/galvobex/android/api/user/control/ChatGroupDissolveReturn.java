package com.galvobex.android.api.user.control;

import com.galvobex.android.api.common.NewObjectGenericResultReturn;
import com.galvobex.android.api.user.ChatGroupDissolve;

/**
 * 解散群
 */
public class ChatGroupDissolveReturn extends NewObjectGenericResultReturn<ChatGroupDissolve> {
}
