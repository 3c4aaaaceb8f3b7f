/*
 * Joins a configured hotspot and completes its redirect-token check for the stored user. Both
 * public methods scan NetworkConfig.WIFI_SSID through the WifiConnector singleton and keep the
 * last name found. wifiStatus only reports that SSID's state. clickForConnect runs a blocking
 * chain on the caller's thread: add the network, wait until it is connected, request a page
 * without following redirects, extract vtoken from the 302 Location, then submit it with the
 * stored chat user name. Each path reports exactly one callback.
 */
package com.galvobex.android.network.business;

import android.content.Context;
import android.util.Log;

import com.galvobex.android.network.config.NetworkConfig;
import com.galvobex.android.network.error.NetworkError;
import com.galvobex.android.network.wifi.WifiConnector;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.zenvavik.opensdk.DefaultZenvavikClient;
import com.zenvavik.opensdk.ZenvavikClient;
import com.zenvavik.opensdk.exception.ApiException;
import com.zenvavik.opensdk.request.UserRequestAllowRequest;
import com.zenvavik.opensdk.response.UserRequestAllowResponse;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Wifi 连接Business
 * 
 */
public class WifiConnectBusiness<T> implements IBusiness<T> {

	private Context mContext;

	public WifiConnectBusiness(Context context) {
		this.mContext = context;
	}

	public void wifiStatus(final IBusiness.BusinessCallBack<NetworkConfig.WifiStatus> callBack) {
		boolean isExist = false;
		String claSSID = "";
		// An empty string means not found. If several configured names are found, the later index
		// wins: with matches at indexes 0 and 2, the name from index 2 is used.
		for (int i = 0; i < NetworkConfig.WIFI_SSID.length; i++) {
			String newSSID = WifiConnector.getInstance(mContext).isSSIDExist(
					NetworkConfig.WIFI_SSID[i]);
			if (!"".equals(newSSID)) {
				claSSID = newSSID;
				isExist = true;
			}
		}
		if (!isExist) {
			callBack.onSuccess(NetworkConfig.WifiStatus.SSID_NOT_EXIST);
		} else {
			callBack.onSuccess(WifiConnector.getInstance(mContext)
					.connectedStatus(claSSID));
		}
	}
	
	public void clickForConnect(final IBusiness.BusinessCallBack<T> callBack) {
		boolean isExist = false;
		String claSSID = "";
		for (int i = 0; i < NetworkConfig.WIFI_SSID.length; i++) {
			String newSSID = WifiConnector.getInstance(mContext)
					.isSSIDExist(NetworkConfig.WIFI_SSID[i]);

			if (!"".equals(newSSID)) {
				claSSID = newSSID;
				isExist = true;
			}
		}
		if (!isExist) {
			callBack.onError(new NetworkError(
					590339, "无法找到医界Wifi热点，请重试"));
		} else {
			// 本地连接热点
			WifiConnector.getInstance(mContext).addNetwork(claSSID,
					"", 1);
			// connect and wair
			wairForConnect(claSSID);
			// A null URL means no 302 came back. That case is reported with the same error as a
			// Location header that has no token.
			String url = getLocationUrl();
			// 获取重定向url
			if(url==null){
				callBack.onError(new NetworkError(590337, "网络已连接"));
			}else{
				// 获取token
				String token = fetchToken(url);
				if(token==null){
					callBack.onError(new NetworkError(590337, "网络已连接"));
				}else{
					// 回调广域网，提交token
					ZenvavikClient client = new DefaultZenvavikClient("http://open.zenvavik.com/router",
							"YOUR_APP_KEY","YOUR_APP_SECRET");
					UserRequestAllowRequest req = new UserRequestAllowRequest();
					req.setToken(token);
					req.setAllowInfo((String)SharedPreferencesUtil.getData(mContext, "USER_CHATUSER_USERNAME", ""));
					try {
					UserRequestAllowResponse rsp = client.execute(req);
					// The response is not inspected, so any return without ApiException counts as
					// success.
					callBack.onSuccess(null);
					}catch (ApiException e) {
						e.printStackTrace();
						callBack.onError(new NetworkError(590338,"网络连接验证失败"));
					}

				}
			}
		}
	}

	private String fetchToken(String tokenString) {
		String token = null;
		// The reluctant group takes the text between vtoken= and the next &mid=. For
		// ...?vtoken=abc&mid=7 the token is abc. The loop keeps the last match, and null is
		// returned when there is none.
		Pattern p = Pattern.compile(".*?vtoken=(.*?)&mid=.*?");
		Matcher m = p.matcher(tokenString);
		while (m.find()) {
			token = m.group(1);
		}
		return token;
	}

	private String getLocationUrl() {
		String locationUrl = null;
		HttpResponse response;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpGet getReq = new HttpGet(com.galvobex.android.core.GalvoBexApplication.rewriteUrl("http://www.baidu.com/?asd="+new Date().getTime()));
			HttpParams params = new BasicHttpParams();
			// Redirect handling is turned off so the 302 and its Location header reach this code
			// instead of being followed.
			params.setParameter("http.protocol.handle-redirects", false); // 设置不用重定向(RedirectingStrategy)
			getReq.setParams(params);
			response = client.execute(getReq);
			int code = response.getStatusLine().getStatusCode();
			// Any other status, or any exception, leaves the result null.
			if (code == 302) {
				Header locationHeader = response.getFirstHeader("Location");
				if (locationHeader != null) {
					locationUrl = locationHeader.getValue();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the client's connections on every path.
			client.getConnectionManager().shutdown();
		}
		return locationUrl;
	}

	// 等待连接
	private void wairForConnect(String claSSID) {
		// Polls with no delay and returns only once the SSID reports SSID_IS_CONNECTED, blocking
		// the calling thread until then.
		while (WifiConnector.getInstance(mContext)
				.connectedStatus(claSSID) != NetworkConfig.WifiStatus.SSID_IS_CONNECTED) {

		}
	}
}
