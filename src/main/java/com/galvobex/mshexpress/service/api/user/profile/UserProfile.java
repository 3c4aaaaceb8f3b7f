/*
 * Pairs a user's basic profile with the detailed profile. Both start null, and each getter returns
 * whatever object its setter last stored.
 */
package com.galvobex.mshexpress.service.api.user.profile;

/**
 * 
 * @ClassName: UserProfile
 * @Description: 用户基本信息和详细信息
 * 
 */
public class UserProfile {
	/**
	 * Null until setBasic runs; it is independent of detail, so either one can be present alone.
	 */
	private UserBasicProfile basic;
	private UserDetailProfile detail;

	public UserBasicProfile getBasic() {
		return basic;
	}

	public void setBasic(UserBasicProfile basic) {
		this.basic = basic;
	}

	public UserDetailProfile getDetail() {
		return detail;
	}

	public void setDetail(UserDetailProfile detail) {
		this.detail = detail;
	}

}
