package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.user.UserExtInfo;

//获取会员扩展信息接口
public class ExtInfoReturn extends
		//获取用户扩展信息的返回结果 UserExtInfo表示会员扩展信息
		GenericResultReturn<UserExtInfo> {
	
}
