/*
 * Request for the router.get method, keyed by one router sequence and paired with
 * RouterGetResponse through getResponseClass.
 */
package com.zenvavik.opensdk.request;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.RouterGetResponse;

public class RouterGetRequest extends ZenvavikRequest<RouterGetResponse> {

	/**
	 * The sole parameter; neither the getter nor the setter validates or trims it.
	 */
	private String routerSeq;
	
	public String getRouterSeq() {
		return routerSeq;
	}



	public void setRouterSeq(String routerSeq) {
		this.routerSeq = routerSeq;
	}



	@Override
	public Class<RouterGetResponse> getResponseClass() {
		return RouterGetResponse.class;
	}


	@Override
	public String getMethod() {
		return "router.get";
	}

}
