package com.galvobex.mshexpress.service.api.social.control;

import com.galvobex.mshexpress.service.api.common.GenericResultReturn;
import com.galvobex.mshexpress.service.api.social.UserCollection;

import java.util.List;

/**
 * 个人专集的详情
 */
public class UserCollectionReturn extends GenericResultReturn<List<UserCollection>> {
}
