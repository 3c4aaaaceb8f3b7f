/*
 * Runs a background Timer that checks the Wi-Fi status straight away and then every 60,000 ms
 * through WifiConnectBusiness. lastStatus is shared across ticks so a change can be detected. Each
 * start command replaces any running timer, and onDestroy cancels it.
 */
package com.galvobex.android.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.galvobex.android.network.business.WifiConnectBusiness;
import com.galvobex.android.network.config.NetworkConfig.WifiStatus;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the Wi-Fi status once a minute and sends the "com.galvobex.android.network.status" broadcast
 * only when the status differs from the previous check.
 */
public class NetworkService extends Service{
	WifiConnectBusiness<WifiStatus> wifiConnectBusiness;
	/**
	 * Compared by reference and starts as null, so the first non-null status reported causes a
	 * broadcast.
	 */
	WifiStatus lastStatus;
	Timer timer;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		wifiConnectBusiness=new WifiConnectBusiness<WifiStatus>(this);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		 // Cancelling the old timer keeps repeated start commands from leaving several pollers
		 // running at once.
		 if(timer!=null){
			 timer.cancel();
		 }
		 timer=new Timer();
		 // The delay is 0 and the period is 1000*60, so the first check runs immediately and later
		 // ones follow every 60,000 ms.
		 timer.schedule(new TimerTask(){
			@Override
			public void run() {
				try{
				if(wifiConnectBusiness!=null){
					wifiConnectBusiness.wifiStatus(new BusinessCallBack<WifiStatus>() {
						@Override
						public void onMessage(String msg) {
						}
						@Override
						public void onSuccess(WifiStatus currentStatus) {
							if(lastStatus!=currentStatus){
								Log.d("NetworkService","network change detected: "+currentStatus);
								Intent intent=new Intent();
								intent.setAction("com.galvobex.android.network.status");
								sendBroadcast(intent);
								lastStatus=currentStatus;
							}
						}
						@Override
						public void onError(DirectorError exception) {
						}
					});
				}
				}catch(Exception e){
					
				}
			}
			 
		 },0,1000*60);
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(wifiConnectBusiness!=null){
			wifiConnectBusiness=null;
		}
		if(timer!=null){
			timer.cancel();
		}
	}
	
}
