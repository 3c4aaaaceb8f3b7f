package com.galvobex.android.core.activity;

import android.app.Application;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMNotifier;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.ui.support.proxy.UIToastProxy;

/**
 * Base of the app's screens: back button, toasts, one progress dialog and new-message notices.
 */
public class BaseActivity extends FragmentActivity implements UIDialogProxy.UIDialogProxiable,
		UIToastProxy.UIToastProxiable {

	/** Screens of the app (of this Application instance) now in front; 0: the app is in the background. */
	private static int resumedScreens;
	private static Application countedApp;

	private ProgressDialog progressDialog;

	@Override
	protected void onResume() {
		super.onResume();
		if (countedApp != getApplication()) {
			countedApp = getApplication();
			resumedScreens = 0;
		}
		resumedScreens++;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (countedApp == getApplication()) {
			resumedScreens--;
		}
	}

	/** Whether the touch lies on v as it is shown on screen (filter menus close on touches elsewhere). */
	protected boolean isTouchInside(View v, MotionEvent ev) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return v.isShown() && ev.getRawX() >= loc[0] && ev.getRawX() < loc[0] + v.getWidth()
				&& ev.getRawY() >= loc[1] && ev.getRawY() < loc[1] + v.getHeight();
	}

	/** Target of the title bars' back buttons (android:onClick="back"). */
	public void back(View view) {
		finish();
	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/** Off the main thread (ReleaseImageDirector runs on the app's executor) the call is posted to it. */
	private boolean postedToMainThread(Runnable call) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return false;
		}
		runOnUiThread(call);
		return true;
	}

	@Override
	public void showProgressDialog() {
		if (postedToMainThread(this::showProgressDialog)) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	@Override
	public void updateProgressDialogMsg(String msg) {
		if (postedToMainThread(() -> updateProgressDialogMsg(msg))) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
	}

	@Override
	public void cancelProgressDialog() {
		if (postedToMainThread(this::cancelProgressDialog)) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		super.onDestroy();
	}

	/** Notifies a received chat message, unless one of the app's screens is in front. */
	protected void notifyNewMessage(EMMessage message) {
		if (countedApp != getApplication() || resumedScreens <= 0) {
			EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
		}
	}
}
