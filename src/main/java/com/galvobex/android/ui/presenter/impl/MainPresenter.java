/*
 * Serves the main screen's Wi-Fi controls through two directors: one detects the current Wi-Fi
 * status and one performs a connection. onInit asks for the status once so the view's button
 * reflects it. A connect click shows progress, relays director messages, and on success closes the
 * dialog and calls the view's isConnected. Failures only close the dialog, with no message.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.galvobex.android.R;
import com.galvobex.android.network.config.NetworkConfig;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.WifiConnectDirector;
import com.galvobex.android.ui.director.WifiDetectDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.IWifiConnectPresenter;
import com.galvobex.android.ui.presenter.IWifiDetectPresenter;
import com.galvobex.android.ui.view.MainViewController;

public class MainPresenter implements IWifiConnectPresenter, IWifiDetectPresenter {
   private Context context;
   private MainViewController vc;
   private WifiConnectDirector wifiConnectDirector;
   private WifiDetectDirector<NetworkConfig.WifiStatus> wifiDetectDirector;

   public MainPresenter(Context context, WifiConnectDirector wifiConnectDirector, WifiDetectDirector wifiDetectDirector) {
      this.context = context;
      this.wifiConnectDirector = wifiConnectDirector;
      this.wifiDetectDirector = wifiDetectDirector;
   }

   @Override
   public void onInit() {
      updateWifiStatus();
   }

   @Override
   public void setViewController(MainViewController vc) {
      this.vc = vc;
   }

   @Override
   public void onConnectButtonClick() {
      this.vc.showProgress();
      this.vc.updateProgressDialogMsg(this.context.getResources().getString(R.string.PROGRESS_MSG_LOADING));
      this.wifiConnectDirector.excute(this.context, new IDirector.DirectorCallback() {
         @Override
         public void onMessage(String msg) {
            MainPresenter.this.vc.updateProgressDialogMsg(msg);
         }

         @Override
         public void onSuccess(Object results) {
            MainPresenter.this.vc.cancleProgress();
            MainPresenter.this.vc.isConnected();
         }

         @Override
         public void onError(DirectorError error) {
            MainPresenter.this.vc.cancleProgress();
         }
      });
   }

   /**
    * Only onSuccess affects the view, passing the detected status to updateWifiBtn. Progress
    * messages and errors are ignored, so after a failed detection the button keeps whatever state
    * it had before.
    */
   @Override
   public void updateWifiStatus() {
      this.wifiDetectDirector.excute(this.context, new IDirector.DirectorCallback<NetworkConfig.WifiStatus>() {
         @Override
         public void onMessage(String msg) {
         }

         @Override
         public void onSuccess(NetworkConfig.WifiStatus results) {
            Log.i("CC", "改改改改改改改改改改改改改改" + results);
            MainPresenter.this.vc.updateWifiBtn(results);
         }

         @Override
         public void onError(DirectorError error) {
         }
      });
   }
}
