/*
 * Volley request that sends form parameters and decodes the JSON response with Jackson into the
 * caller's class before delivering it to the listener. Headers and token refresh use the same
 * SharedPreferences key as the other request classes. Every request except the exact sign-in URL
 * carries the stored token, and every response that returns a token overwrites it. A body whose
 * value after the first colon starts with 1001 is treated as an expired session: it is broadcast
 * as a relogin intent and failed instead of decoded.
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
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NormalHttpRequest<T> extends Request<T> {
	private Context mContext;
	private Response.Listener<T> mListener;
	private Class<T> clz;
	private Map<String, String> mMap;
	private String url;
	private boolean requestLogin = false;
	ObjectMapper mapper = new ObjectMapper();

	public NormalHttpRequest(Context context, int method, String url,
			Class<T> clz, Map map, Response.Listener<T> listener,
			Response.ErrorListener error) {
		super(method, url, error);
		mContext = context;
		mListener = listener;
		this.clz = clz;
		mMap = map;
		this.url = url;
		// Exact string match on the sign-in endpoint; any other URL, even one differing only in a
		// query string, still sends the stored token.
		if(url.equals("https://app.clinic-hub.example/user/signin")){
			requestLogin =  true;
		}
	}

	@Override
	public java.util.Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headerMap = super.getHeaders();
		
		// An empty map from the base class is replaced so the puts below succeed.
		if (headerMap.isEmpty()) {
			headerMap = new HashMap<String, String>();
		}
		headerMap.put("timeout", new Date().getTime() + "");
		if(!requestLogin){
			headerMap.put("galvobex-auth-token", (String) SharedPreferencesUtil.getData(mContext, "galvobex-auth-token", ""));
		}
		
		
		return headerMap;
	}
	
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley's default getBody form-encodes this map, so these become the request body for
		// methods that send one.
		return mMap;
	}
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Response<T> result = null;
		try {
			// 请求服务器，获得返回值
			Map<String, String> headers = response.headers;
			if (headers.containsKey("galvobex-auth-token")) {
				SharedPreferencesUtil.saveData(mContext, "galvobex-auth-token", headers.get("galvobex-auth-token"));
			}
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(headers));
			Log.d("parseNetworkResponse(): jsonString " , jsonString
					+ "----------------------------------------"
					+ clz.getName() + "    " + url);
			// Same expiry probe as the other requests: the four characters just after the first
			// colon must be 1001.
			int start = jsonString.indexOf(":") + 1;
			// 检测错误日志中是否有需要重新登录的情况
			if (jsonString.length() > 15 && "1001".equals(jsonString.substring(start, start + 4))) {
				// 服务器过期 重新 登录
				Intent intents = new Intent();
				intents.setAction("com.galvobex.android.relogin");
				mContext.sendBroadcast(intents);
				result = Response.error(new ParseError());
			} else {
				// Jackson maps the whole body onto clz; by default an unknown or mistyped field
				// raises JsonMappingException, which is caught below as a ParseError.
				result = Response.success(mapper.readValue(jsonString, clz), HttpHeaderParser.parseCacheHeaders(response));
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		} catch (JsonMappingException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		} catch (IOException e) {
			e.printStackTrace();
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);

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
