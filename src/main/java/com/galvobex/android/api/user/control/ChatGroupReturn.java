package com.galvobex.android.api.user.control;

import com.galvobex.android.api.common.NewObjectGenericResultReturn;
import com.galvobex.android.api.user.ChatGroup;

/**
 * 新建群返回体
 */
public class ChatGroupReturn extends NewObjectGenericResultReturn<ChatGroup> {
}
