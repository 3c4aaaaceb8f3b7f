package com.galvobex.android.api.user.control;

import com.galvobex.android.api.common.NewObjectGenericResultReturn;
import com.galvobex.android.api.user.ChatGroupExt;

/**
 * 新建群返回体
 */
public class ChatGroupExtReturn extends NewObjectGenericResultReturn<ChatGroupExt> {
}
