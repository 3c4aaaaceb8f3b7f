/*
 * Adapts a two-method callback interface to the pair of Volley listeners that a request
 * constructor takes. The constructor builds both listeners, forwarding successes to
 * onRestSuccessResponse and every VolleyError to onRestErrorResponse, so getListener and
 * getErrorListener return working listeners as soon as the object exists.
 */
package com.galvobex.android.network.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RestHttpCallBack<T> {
	private Response.Listener<T> listener;
	private Response.ErrorListener errorListener;
	private IRestHttpCallBack<T> mCallBack;
	private Context mContext;

	public RestHttpCallBack(Context context, IRestHttpCallBack<T> callBack) {
		mContext = context;
		mCallBack = callBack;
		setListener(new Response.Listener<T>() {

			@Override
			public void onResponse(T result) {
				mCallBack.onRestSuccessResponse(result);
			}
		});

		setErrorListener(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mCallBack.onRestErrorResponse(error);
			}
		});
	}

	public Response.Listener<T> getListener() {
		return listener;
	}

	/**
	 * Replacing a listener here stops forwarding to the interface for that path.
	 */
	public void setListener(Response.Listener<T> listener) {
		this.listener = listener;
	}

	public Response.ErrorListener getErrorListener() {
		return errorListener;
	}

	public void setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
	}



	public interface IRestHttpCallBack<T> {
		public void onRestSuccessResponse(T result);

		public void onRestErrorResponse(Exception error);

	}
}
