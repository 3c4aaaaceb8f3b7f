/*
 * Response to the online check, carrying the online status of the queried MAC addresses as a list
 * of MacOnline entries. The results field is public and also has a getter and setter.
 */
package com.zenvavik.opensdk.response.partner;

import com.zenvavik.opensdk.ZenvavikResponse;
import com.zenvavik.opensdk.domain.MacOnline;

import java.util.List;

/**
 * 判断用户是否在线的响应
 */
public class AlipayMacOnlineGetResponse extends ZenvavikResponse {

	// 各用户mac的在线情况
	public List<MacOnline> results;


	public List<MacOnline> getResults() {
		return results;
	}

	public void setResults(List<MacOnline> results) {
		this.results = results;
	}
}
