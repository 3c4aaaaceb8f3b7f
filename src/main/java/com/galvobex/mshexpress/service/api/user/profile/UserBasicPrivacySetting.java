/*
 * Holds five visibility flags for a user's basic information, from everyone down to no one. Each
 * has a plain getter and setter, and all start false.
 */
package com.galvobex.mshexpress.service.api.user.profile;

public class UserBasicPrivacySetting {
	/**
	 * Nothing ties this flag to allNotVisile, so both can be true at the same time.
	 */
	private boolean allPeopleVisible;
	private boolean nationalSameDepartmentVisible;
	/**
	 * Independent of the department flags; setting one does not change the others.
	 */
	private boolean ownerHospitalVisible;
	private boolean ownerHospitalDepartmentVisible;
	/**
	 * Stays false unless set explicitly, even when every other flag is false.
	 */
	private boolean allNotVisile;
	public boolean isAllPeopleVisible() {
		return allPeopleVisible;
	}
	public void setAllPeopleVisible(boolean allPeopleVisible) {
		this.allPeopleVisible = allPeopleVisible;
	}
	public boolean isNationalSameDepartmentVisible() {
		return nationalSameDepartmentVisible;
	}
	public void setNationalSameDepartmentVisible(
			boolean nationalSameDepartmentVisible) {
		this.nationalSameDepartmentVisible = nationalSameDepartmentVisible;
	}
	public boolean isOwnerHospitalVisible() {
		return ownerHospitalVisible;
	}
	public void setOwnerHospitalVisible(boolean ownerHospitalVisible) {
		this.ownerHospitalVisible = ownerHospitalVisible;
	}
	public boolean isOwnerHospitalDepartmentVisible() {
		return ownerHospitalDepartmentVisible;
	}
	public void setOwnerHospitalDepartmentVisible(
			boolean ownerHospitalDepartmentVisible) {
		this.ownerHospitalDepartmentVisible = ownerHospitalDepartmentVisible;
	}
	public boolean isAllNotVisile() {
		return allNotVisile;
	}
	public void setAllNotVisile(boolean allNotVisile) {
		this.allNotVisile = allNotVisile;
	}

	
	
}
