/*
 * Holds three independent search-privacy flags, each false by default. The accessors keep the
 * is/setIs prefixes exactly as written, so isIsNameVisiale and setIsNameVisiale read and write
 * isNameVisiale.
 */
package com.galvobex.mshexpress.service.api.user.profile;

public class PrivacySearchOptions {
	/**
	 * The class enforces no rule between this flag and the two visibility flags, so any
	 * combination can be set.
	 */
	private boolean isSearchEnabled;
	private boolean isNameVisiale;
	private boolean isPhoneNumberVisile;
	public boolean isIsPhoneNumberVisile() {
		return isPhoneNumberVisile;
	}
	public void setIsPhoneNumberVisile(boolean isPhoneNumberVisile) {
		this.isPhoneNumberVisile = isPhoneNumberVisile;
	}
	public boolean isIsNameVisiale() {
		return isNameVisiale;
	}
	public void setIsNameVisiale(boolean isNameVisiale) {
		this.isNameVisiale = isNameVisiale;
	}
	public boolean isIsSearchEnabled() {
		return isSearchEnabled;
	}
	public void setIsSearchEnabled(boolean isSearchEnabled) {
		this.isSearchEnabled = isSearchEnabled;
	}
	
}
