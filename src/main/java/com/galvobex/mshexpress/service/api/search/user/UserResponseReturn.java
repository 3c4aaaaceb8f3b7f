package com.galvobex.mshexpress.service.api.search.user;

import com.galvobex.mshexpress.service.api.search.ResponseReturn;

import java.util.List;

/**
 *
 *
 * 用户搜索结果返回实体
 */
public class UserResponseReturn extends ResponseReturn<List<UserResponse>> {
}
