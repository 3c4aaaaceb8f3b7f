/*
 * Holds four flags for how browsing marks are cleared: not cleared, every time, every week and
 * every month. The class keeps no rule that only one is true, so any mix, including all false by
 * default, is possible.
 */
package com.galvobex.mshexpress.service.api.user.profile;

public class PrivacySurfMarkOptions {
	/**
	 * Starts false, as do the three interval flags, until a setter changes it.
	 */
	private boolean isNotClean;
	private boolean isEveryTime;
	private boolean isEveryWeek;
	private boolean isEveryMonth;
	public boolean isIsNotClean() {
		return isNotClean;
	}
	public void setIsNotClean(boolean isNotClean) {
		this.isNotClean = isNotClean;
	}
	public boolean isIsEveryTime() {
		return isEveryTime;
	}
	public void setIsEveryTime(boolean isEveryTime) {
		this.isEveryTime = isEveryTime;
	}
	public boolean isIsEveryWeek() {
		return isEveryWeek;
	}
	public void setIsEveryWeek(boolean isEveryWeek) {
		this.isEveryWeek = isEveryWeek;
	}
	public boolean isIsEveryMonth() {
		return isEveryMonth;
	}
	public void setIsEveryMonth(boolean isEveryMonth) {
		this.isEveryMonth = isEveryMonth;
	}
	
}
