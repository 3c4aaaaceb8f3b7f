/*
 * Volley request that sends a JSON string body and hands the response to a listener as text.
 * Before sending, getHeaders adds a timestamp header and the auth token stored in
 * SharedPreferences. On receipt, parseNetworkResponse saves any token returned in the response
 * headers. It then checks the body for a session-expiry code, and either broadcasts a relogin
 * intent and fails, or succeeds with the text. The token is read and written under one preference
 * key, so each response can change what the next request sends.
 */
package com.galvobex.android.network.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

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
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class JsonHttpRequest extends Request<String> {
	private final Response.Listener mListener;
	private static final String PROTOCOL_CHARSET = "utf-8";
	/**
	 * Sent as the Content-Type, so the server reads the body as UTF-8 JSON, matching the encoding
	 * getBody uses.
	 */
	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);
	/**
	 * 请求正文
	 */
	private String mRequestBody = "";
	private Context mContext;
	private boolean requestLogin = false;

	ObjectMapper mapper = new ObjectMapper();

	public JsonHttpRequest(Context context, int method, String url,
			String RequestBody, Response.Listener listener,
			Response.ErrorListener error) {
		super(method, url, error);
		mContext = context;
		mListener = listener;
		mRequestBody = RequestBody;
	}
	
	
	@Override
	public java.util.Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headerMap = super.getHeaders();
		// Volley's base getHeaders returns an empty immutable map, so an empty result is swapped
		// for a HashMap before headers are added.
		if (headerMap.isEmpty()) {
			headerMap = new HashMap<String, String>();
		}
		// Current epoch time in milliseconds as a decimal string.
		headerMap.put("timeout", new Date().getTime() + "");
		if (!requestLogin) {
			headerMap.put("galvobex-auth-token", (String) SharedPreferencesUtil.getData(mContext, "galvobex-auth-token", ""));
		}
		return headerMap;
	}
	
	@Override
	protected Response parseNetworkResponse(NetworkResponse response) {
		Response result = null;
		try {
			// 请求服务器，获得返回值
			Map<String, String> headers = response.headers;
			// Saved before the expiry check, so even a relogin response updates the stored token.
			if (headers.containsKey("galvobex-auth-token")) {
				SharedPreferencesUtil.saveData(mContext, "galvobex-auth-token", headers.get("galvobex-auth-token"));
			}
			String jsonString = new String(response.data,
					HttpHeaderParser.parseCharset(headers));
			Log.d("parseNetworkResponse(): jsonString " ,jsonString + "");
			// Expiry is read from the four characters after the first colon: for {"code":1001,...}
			// the colon is at index 7, start is 8, and substring(8, 12) is 1001. With no colon,
			// indexOf gives -1 and the first four characters are checked.
			int start = jsonString.indexOf(":") + 1;
			// 检测错误日志中是否有需要重新登录的情况
			if (jsonString.length() > 15
					&& "1001".equals(jsonString.substring(start, start + 4))) {
				// 服务器过期 重新 登录
				Intent intents = new Intent();
				intents.setAction("com.galvobex.android.relogin");
				mContext.sendBroadcast(intents);
				result = Response.error(new ParseError());
			} else {
				result = Response.success(jsonString,
						HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		}
		return result;

	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		try {
			byte[] body = null;
			// A null request body yields null, so nothing is written as the body.
			if (mRequestBody != null)
				body = mRequestBody.getBytes(PROTOCOL_CHARSET);
			return body;
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		// Default politice maxNumRetries = 1, timeout = 2500 ms
		RetryPolicy POLICY = new DefaultRetryPolicy(15000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		return super.setRetryPolicy(POLICY);
	}
}
