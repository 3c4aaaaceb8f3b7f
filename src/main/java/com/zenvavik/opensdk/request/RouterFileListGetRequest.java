/*
 * Request for the router.file.list.get method, carrying one router sequence and naming
 * RouterFileListGetResponse as the type for its reply.
 */
package com.zenvavik.opensdk.request;

import com.zenvavik.opensdk.ZenvavikRequest;
import com.zenvavik.opensdk.response.RouterFileListGetResponse;

/**
 *最新文件列表接口
 */
public class RouterFileListGetRequest extends ZenvavikRequest<RouterFileListGetResponse> {

	/**
	 * The only parameter; it stays null unless setRouterSeq is called, and nothing here checks it.
	 */
	private String routerSeq;

	public String getRouterSeq() {
		return routerSeq;
	}

	public void setRouterSeq(String routerSeq) {
		this.routerSeq = routerSeq;
	}

	@Override
	public Class<RouterFileListGetResponse> getResponseClass() {
		return RouterFileListGetResponse.class;
	}

	@Override
	public String getMethod() {

		return "router.file.list.get";
	}

}
