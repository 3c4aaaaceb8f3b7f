/*
 * Posts a multipart/form-data body built in its own MultipartEntity and delivers the response text
 * to the listener. Volley calls getBodyContentType and getBody to write out the parts, and
 * getHeaders to add a timestamp and the stored auth token. It then calls parseNetworkResponse,
 * where a returned token replaces the stored one and a 1001 code sends the relogin broadcast.
 * Parts must be added before the request is queued, because the body is written only when Volley
 * asks for it.
 */
package com.galvobex.android.network.http.multi;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galvobex.android.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley request that posts a multipart/form-data body (see getMultiPartEntity) and returns the
 * response text; headers, token refresh and the 1001 relogin reply as in StringHttpRequest.
 */
public class MultipartRequest extends Request<String> {

	private final Context mContext;
	private final Response.Listener<String> mListener;
	private final MultipartEntity mMultiPartEntity = new MultipartEntity();

	public MultipartRequest(Context context, int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mContext = context;
		mListener = listener;
	}

	/** The body: callers add their fields and files here before queueing the request. */
	public MultipartEntity getMultiPartEntity() {
		return mMultiPartEntity;
	}

	@Override
	public String getBodyContentType() {
		return mMultiPartEntity.getContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The whole body, file contents included, is buffered in memory before it is sent.
			mMultiPartEntity.writeTo(bos);
		} catch (IOException e) {
			VolleyLog.e("MultipartRequest: cannot write the body of %s: %s", getUrl(), e);
			// getBody may only throw AuthFailureError, so a failed file read is wrapped in one and
			// the request ends as a Volley error.
			throw new AuthFailureError("Cannot write the multipart body", e);
		}
		return bos.toByteArray();
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// The base headers go into a new map, so the additions don't change the map Volley
		// returned.
		Map<String, String> headerMap = new HashMap<String, String>(super.getHeaders());
		headerMap.put("timeout", new Date().getTime() + "");
		// The stored token, or "" when none has been saved yet.
		headerMap.put("galvobex-auth-token", (String) SharedPreferencesUtil.getData(mContext, "galvobex-auth-token", ""));
		return headerMap;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			Map<String, String> headers = response.headers;
			// A reply that carries a token replaces the stored one, so the next request sends the
			// new value.
			if (headers.containsKey("galvobex-auth-token")) {
				SharedPreferencesUtil.saveData(mContext, "galvobex-auth-token", headers.get("galvobex-auth-token"));
			}
			String retStr = new String(response.data, HttpHeaderParser.parseCharset(headers));
			// The code is the four characters after the first colon, e.g. {"code":1001,...}.
			int start = retStr.indexOf(":") + 1;
			// Example: {"code":1001,"msg":"x"} gives start 8 and the substring "1001". Bodies of
			// 15 characters or fewer are never checked. With no colon, start is 0 and the first
			// four characters are compared.
			if (retStr.length() > 15 && "1001".equals(retStr.substring(start, start + 4))) {
				// 服务器过期 重新 登录
				mContext.sendBroadcast(new Intent("com.galvobex.android.relogin"));
				// The listener is not called; the error listener gets a ParseError.
				return Response.error(new ParseError());
			}
			return Response.success(retStr, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while decoding, such as a colon too near the end for the four-character
			// substring, ends as a ParseError.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	/**
	 * Every request waits 15000 ms, with Volley's default retries and backoff.
	 */
	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		// The policy passed in is ignored and replaced by this fixed one.
		return super.setRetryPolicy(new DefaultRetryPolicy(15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
}
