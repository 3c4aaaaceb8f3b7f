/*
 * Holds the parameters of a contact operation as plain properties: the owner uid, the contact's
 * uid, a contact type, an int favorite flag and a memo. Each setter stores its argument unchanged
 * and each getter returns it.
 */
package com.galvobex.mshexpress.service.api.user.control;

public class ContactParams {
	/**
	 * Nothing is validated here, so an unset uid or contact_uid reads as 0 and an unset string
	 * reads as null.
	 */
	private long uid;
	private long contact_uid;
	/**
	 * Free text, with no set of allowed values enforced by this class.
	 */
	private String contact_type;
	private int isFavorite;//是否是特别关注
	private String contact_memo;
	public long getUid() {
		return uid;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	public long getContact_uid() {
		return contact_uid;
	}
	public void setContact_uid(long contact_uid) {
		this.contact_uid = contact_uid;
	}
	public String getContact_type() {
		return contact_type;
	}
	public void setContact_type(String contact_type) {
		this.contact_type = contact_type;
	}
	public int getIsFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
	public String getContact_memo() {
		return contact_memo;
	}
	public void setContact_memo(String contact_memo) {
		this.contact_memo = contact_memo;
	}
	
}
