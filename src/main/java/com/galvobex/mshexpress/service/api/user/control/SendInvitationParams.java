/*
 * Gathers the data an invitation request needs: the host's uid and name, a hospital id and name, a
 * group id, a department name and a Guests object. Each field has a plain getter and setter with
 * no checks, so unset ids read 0 and unset references stay null.
 */
package com.galvobex.mshexpress.service.api.user.control;

import com.galvobex.mshexpress.service.api.social.control.Guests;

public class SendInvitationParams {
	
	private String hospName;
	private long hostUid;
	private String hostName;
	private long hospId;
	private long groupId;
	private String deptName;
	/**
	 * The setter keeps a reference to the given Guests object rather than a copy, so later changes
	 * to that object show through getGuests.
	 */
	private Guests guests;
	public String getHospName() {
		return hospName;
	}
	public void setHospName(String hospName) {
		this.hospName = hospName;
	}
	public long getHostUid() {
		return hostUid;
	}
	public void setHostUid(long hostUid) {
		this.hostUid = hostUid;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public long getHospId() {
		return hospId;
	}
	public void setHospId(long hospId) {
		this.hospId = hospId;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public Guests getGuests() {
		return guests;
	}
	public void setGuests(Guests guests) {
		this.guests = guests;
	}
	
}
