/*
 * Volley request that sends no body of its own and delivers the response body to the listener as
 * plain text. It follows the same token cycle as the JSON request classes. Headers carry a
 * timestamp and, except on the sign-in URL, the stored auth token. Any token in the response
 * headers is saved, and a 1001 code after the first colon triggers a relogin broadcast and an
 * error instead of success.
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
import com.android.volley.toolbox.HttpHeaderParser;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StringHttpRequest extends Request<String> {
    private Response.Listener<String> mListener ;

	ObjectMapper mapper=new ObjectMapper();
	private Context mContext;
	private boolean requestLogin = false;

	public StringHttpRequest(Context context,int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method,url, errorListener);
		mContext = context;
		mListener = listener;
		// Only an exact match on the sign-in URL suppresses the auth-token header.
		if(url.equals("https://app.clinic-hub.example/user/signin")){
			requestLogin =  true;
		}
	}
	
	@Override
	public java.util.Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headerMap = super.getHeaders();
		// The base class returns an empty immutable map, so it is replaced before puts.
		if (headerMap.isEmpty()) {
			headerMap = new HashMap<String, String>();
		}
		headerMap.put("timeout", new Date().getTime() + "");
		if (!requestLogin) {
			headerMap.put("galvobex-auth-token", (String) SharedPreferencesUtil.getData(mContext, "galvobex-auth-token", ""));
		}
		return headerMap;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result = null;
		try {
			//请求服务器，获得返回值
			Map<String, String> headers = response.headers;
			// Stored before the expiry check, so the next request sends the newest token even
			// after a relogin response.
			if (headers.containsKey("galvobex-auth-token")) {
				SharedPreferencesUtil.saveData(mContext, "galvobex-auth-token", headers.get("galvobex-auth-token"));
			}
			String retStr=new String(response.data, HttpHeaderParser.parseCharset(headers));
			Log.d("parseNetworkResponse(): jsonString " , retStr + "");
			int start = retStr.indexOf(":") + 1;
			// 检测错误日志中是否有需要重新登录的情况
			if (retStr.length() > 15
					&& "1001".equals(retStr.substring(start, start + 4))) {
				// 服务器过期 重新 登录
				Intent intents = new Intent();
				intents.setAction("com.galvobex.android.relogin");
				mContext.sendBroadcast(intents);
				// The error carries no cause, so the error listener cannot tell an expired session
				// from other parse failures; the broadcast is what signals relogin.
				result = Response.error(new ParseError());
			} else {
				result = Response.success(retStr, HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (Exception e) {
			// Any exception, including a substring past the end of the body, is turned into a
			// ParseError.
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

	/**
	 * 设置 retry参数
	 */
	@Override
	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		// Default politice maxNumRetries = 1, timeout = 2500 ms
		RetryPolicy POLICY = new DefaultRetryPolicy (
				15000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		return super.setRetryPolicy(POLICY);
	}


}
