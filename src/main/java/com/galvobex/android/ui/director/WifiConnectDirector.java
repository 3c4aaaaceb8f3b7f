/*
 * Starts a wifi connection through WifiConnectBusiness and relays the outcome to a
 * DirectorCallback. excute stores the callback and hands the director to the executor, which
 * invokes run(). Every business callback is then posted to the main thread before it reaches the
 * caller.
 */
package com.galvobex.android.ui.director;

import android.content.Context;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.network.business.WifiConnectBusiness;
import com.galvobex.android.ui.error.DirectorError;

/*
Connect the wifi.
 */
public class WifiConnectDirector<T> extends BaseDirector<T> {

    private WifiConnectBusiness<T> wifiConnectBusiness;
    private DirectorCallback<T> callback;

    public WifiConnectDirector(Context context) {
        wifiConnectBusiness = new WifiConnectBusiness<T>(context);
    }


    /**
     * Throws IllegalArgumentException for a null callback. Otherwise the callback replaces any
     * earlier one, and run() uses it later.
     */
    public void excute(Context context, final DirectorCallback<T> callback) {
        if(callback == null) {
            throw new IllegalArgumentException("Callback parameter can't be null");
        }
        this.callback = callback;
        getExecutor().run(this);
    }

    @Override
    public void run() {
        wifiConnectBusiness.clickForConnect(new BusinessCallBackImpl<T>());
    }


    private final class BusinessCallBackImpl<T> implements IBusiness.BusinessCallBack<T> {

        @Override
        public void onMessage(final String msg) {
            getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    callback.onMessage(msg);
                }
            });
        }

        @Override
        public void onSuccess(T results) {
            getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    // The business result is discarded: the caller always receives null on
                    // success, so it learns only that the connection step finished.
                    callback.onSuccess(null);
                }
            });
        }

        @Override
        public void onError(final DirectorError error) {
            getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }
}
