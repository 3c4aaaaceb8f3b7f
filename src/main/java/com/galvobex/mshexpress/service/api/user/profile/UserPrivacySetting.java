/*
 * Groups four privacy parts of a user in one object: basic and detail visibility, search options
 * and browsing-mark options. Each part is null until its setter runs, and the getters return the
 * stored object, so changes made through it affect this setting.
 */
package com.galvobex.mshexpress.service.api.user.profile;

public class UserPrivacySetting {
	/**
	 * Null until setBasic is called. Callers reading its flags should set it first.
	 */
	private UserBasicPrivacySetting basic;
	private UserDetailPrivacySetting detail;	
	private PrivacySearchOptions searchOptions;
	/**
	 * Holds the browsing-mark clearing choice, which is separate from the visibility parts.
	 */
	private PrivacySurfMarkOptions surfOptions;
	public UserBasicPrivacySetting getBasic() {
		return basic;
	}
	public void setBasic(UserBasicPrivacySetting basic) {
		this.basic = basic;
	}
	public UserDetailPrivacySetting getDetail() {
		return detail;
	}
	public void setDetail(UserDetailPrivacySetting detail) {
		this.detail = detail;
	}
	public PrivacySearchOptions getSearchOptions() {
		return searchOptions;
	}
	public void setSearchOptions(PrivacySearchOptions searchOptions) {
		this.searchOptions = searchOptions;
	}
	public PrivacySurfMarkOptions getSurfOptions() {
		return surfOptions;
	}
	public void setSurfOptions(PrivacySurfMarkOptions surfOptions) {
		this.surfOptions = surfOptions;
	}
	
}
