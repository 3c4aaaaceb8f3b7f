/*
 * Serializable bean for one router: its sequence, user count, IP string, online flag and owning
 * merchant id, with plain accessors and no validation.
 */
package com.zenvavik.opensdk.domain;

import java.io.Serializable;

/**
 * wifi设备
 */
public class Router implements Serializable {

	/**
	 * Fixed serialVersionUID; changing it breaks deserialization of Router objects stored with the
	 * old value.
	 */
	private static final long serialVersionUID = 9199416076286054117L;
	private String routerSeq;
	/**
	 * Boxed, so it stays null until set, whereas the primitive online flag defaults to false.
	 */
	private Integer userCount;
	private String ip;
	private boolean online;
	private String merchantId;

	
	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public String getRouterSeq() {
		return routerSeq;
	}

	public void setRouterSeq(String routerSeq) {
		this.routerSeq = routerSeq;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public Integer getUserCount() {
		return userCount;
	}

	public void setUserCount(Integer userCount) {
		this.userCount = userCount;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

}
