/*
 * Queries the current wifi status through WifiConnectBusiness and delivers it to a
 * DirectorCallback on the main thread. excute stores the callback and hands the director to the
 * executor, which invokes run(). Each result, message or error from the business layer is posted
 * through the main thread before the callback sees it.
 */
package com.galvobex.android.ui.director;

import android.content.Context;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.network.business.WifiConnectBusiness;
import com.galvobex.android.network.config.NetworkConfig;
import com.galvobex.android.ui.error.DirectorError;

/*
Detect the wifi connection status
 */
public class WifiDetectDirector<T> extends BaseDirector<T> {

    /**
     * Typed to NetworkConfig.WifiStatus rather than the class parameter T, so the callback always
     * receives a WifiStatus whatever T is.
     */
    private WifiConnectBusiness<NetworkConfig.WifiStatus> wifiConnectBusiness;
    private DirectorCallback<NetworkConfig.WifiStatus> callback;

    public WifiDetectDirector(Context context) {

        wifiConnectBusiness = new WifiConnectBusiness<NetworkConfig.WifiStatus>(context);
    }

    public void excute(Context context, final DirectorCallback<NetworkConfig.WifiStatus> callback) {
        // A null callback is rejected before any state changes or any work is queued.
        if(callback == null) {
            throw new IllegalArgumentException("Callback parameter can't be null");
        }
        this.callback = callback;
        getExecutor().run(this);
    }

    @Override
    public void run() {
        wifiConnectBusiness.wifiStatus(new BusinessCallBackImpl());
    }


    private final class BusinessCallBackImpl implements IBusiness.BusinessCallBack<NetworkConfig.WifiStatus> {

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
        public void onSuccess(final NetworkConfig.WifiStatus results) {
            getMainThread().post(new Runnable() {
                @Override
                public void run() {
                    // The WifiStatus from the business layer is passed to the caller unchanged.
                    callback.onSuccess(results);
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
