/*
 * Serializable bean that holds one merchant's display, location and status data, exposed only
 * through plain getters and setters with no checks or derived values. The id fields merchantId and
 * merchainId are separate, each with its own accessors, so setting one leaves the other unchanged.
 * Boxed fields stay null until set. Primitive fields default to false or 0.
 */
package com.zenvavik.opensdk.domain;

import java.io.Serializable;

public class Merchant implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it stops Merchant objects serialized with the old value
	 * from deserializing.
	 */
	private static final long serialVersionUID = -6962760672719394448L;
	/**
	 * Boxed Integer, so it can be null when no distance was set, unlike the primitive counters
	 * below.
	 */
	private Integer distance;
	private String merchantId;
	private String title;
	private String shortitle;
	private String shopAvatar;
	// 是否启用了微信认证
	private String isWxSite;
	private boolean hasWifi;
	private String bizTypeCode;
	private String bizTypeStr;
	private String areaValue;
	private String location;
	private String phone;
	/**
	 * Independent of merchantId above. Nothing copies one into the other, and toString reports
	 * only merchantId.
	 */
	private String merchainId;
	/**
	 * Primitive int, so an unset count reads as 0 rather than null.
	 */
	private int registrationCount;


	public String getIsWxSite() {
		return isWxSite;
	}

	public void setIsWxSite(String isWxSite) {
		this.isWxSite = isWxSite;
	}

	public int getRegistrationCount() {
		return registrationCount;
	}

	public void setRegistrationCount(int registrationCount) {
		this.registrationCount = registrationCount;
	}

	public Integer getDistance() {
		return distance;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public String getMerchainId() {
		return merchainId;
	}

	public void setMerchainId(String merchainId) {
		this.merchainId = merchainId;
	}

	// 商户是否被关注
	private boolean follow;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getShortitle() {
		return shortitle;
	}

	public void setShortitle(String shortitle) {
		this.shortitle = shortitle;
	}

	public String getShopAvatar() {
		return shopAvatar;
	}

	public void setShopAvatar(String shopAvatar) {
		this.shopAvatar = shopAvatar;
	}

	public boolean isHasWifi() {
		return hasWifi;
	}

	public void setHasWifi(boolean hasWifi) {
		this.hasWifi = hasWifi;
	}

	public String getBizTypeCode() {
		return bizTypeCode;
	}

	public void setBizTypeCode(String bizTypeCode) {
		this.bizTypeCode = bizTypeCode;
	}

	public String getAreaValue() {
		return areaValue;
	}

	public void setAreaValue(String areaValue) {
		this.areaValue = areaValue;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Boxed Double coordinates, null until set; no range check is applied to either value.
	 */
	private Double latitude;
	private Double longitude;
	private String indexUrl;

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}

	public String getBizTypeStr() {
		return this.bizTypeStr;
	}

	public void setBizTypeStr(String bizTypeStr) {
		this.bizTypeStr = bizTypeStr;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Only merchantId appears, so a merchant with no id prints as merchantId:null and every
		// other field is left out of logs.
		return "merchantId:" + this.merchantId;
	}
	
	

}
