/*
 * Runs the login screen: it restores saved credentials, optionally plays a welcome animation, and
 * performs the login itself. onInit fills the view from SharedPreferences and decides whether to
 * auto-login. When a splash is shown, a delayed task either closes it or starts the same login
 * path a button click uses. The networked login goes through the login director, and every outcome
 * closes both the splash dialog and the view's progress dialog. setViewController must run before
 * onInit, because onInit writes to vc immediately.
 */
package com.galvobex.android.ui.presenter.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import com.galvobex.android.R;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.network.wifi.NetworkControl;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.LoginDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.ILoginPresenter;
import com.galvobex.android.ui.view.LoginViewController;
import com.galvobex.android.utils.SharedPreferencesUtil;

public class LoginPresenter implements ILoginPresenter {
   private AnimationDrawable anim;
   private Context context;
   /**
    * True when a non-empty password was stored, and read only by the delayed splash task to choose
    * auto-login over simply closing the splash.
    */
   private boolean isAuto;
   private LoginDirector loginDirector;
   private Activity mActivity;
   /**
    * A full-window dialog that hosts the welcome animation, created in the constructor and shared
    * between onInit and login(), both of which dismiss it.
    */
   private Dialog progressDialog;
   private LoginViewController vc;

   public LoginPresenter(Context context, Activity activity, LoginDirector loginDirector) {
      this.context = context;
      this.mActivity = activity;
      this.loginDirector = loginDirector;
      this.progressDialog = new Dialog(context, R.style.processDialog);
   }

   @Override
   public void onInit() {
      this.vc.setUserNameText((String) SharedPreferencesUtil.getData(this.context, "USER_MOBILE", ""));
      String password = (String) SharedPreferencesUtil.getData(this.context, "USER_PASSWORD", "");
      this.vc.setUserPassText((String) SharedPreferencesUtil.getData(this.context, "USER_PASSWORD", ""));
      // ISFIRST defaults to false, so the splash is only considered when that flag has been stored
      // as true.
      boolean isfrist = ((Boolean) SharedPreferencesUtil.getData(this.context, "ISFIRST", false)).booleanValue();
      this.isAuto = false;
      if (!"".equals(password)) {
         this.isAuto = true;
      }
      // With ISFIRST true, the splash plays only if GlobalConfig.ISREGISTER is false; if it is
      // true, the flag is cleared and the splash is skipped this time only.
      if (isfrist) {
         if (!GlobalConfig.ISREGISTER) {
            View mView = LayoutInflater.from(this.context).inflate(R.layout.activity_welcome_bg_img, null);
            final ImageView iView = (ImageView) mView.findViewById(R.id.animations);
            iView.setBackgroundResource(R.drawable.number_animation_drawable);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setContentView(mView);
            Window window = this.progressDialog.getWindow();
            WindowManager.LayoutParams ps = window.getAttributes();
            ps.height = -1;
            ps.width = -1;
            ps.alpha = 1.0f;
            window.setAttributes(ps);
            this.progressDialog.getWindow().clearFlags(131072);
            this.anim = (AnimationDrawable) iView.getBackground();
            this.anim.start();
            this.progressDialog.show();
            // After the welcome animation, either log in automatically or just close the splash
            new Handler().postDelayed(new Runnable() {
               @Override
               public void run() {
                  if (LoginPresenter.this.isAuto) {
                     iView.setBackgroundResource(0);
                     iView.clearAnimation();
                     iView.destroyDrawingCache();
                     LoginPresenter.this.anim.stop();
                     LoginPresenter.this.anim = null;
                     LoginPresenter.this.onLoginButtonClick();
                     return;
                  }
                  iView.setBackgroundResource(0);
                  iView.clearAnimation();
                  iView.destroyDrawingCache();
                  LoginPresenter.this.anim.stop();
                  LoginPresenter.this.anim = null;
                  LoginPresenter.this.progressDialog.dismiss();
               }
            }, 2200L);
         } else {
            GlobalConfig.ISREGISTER = false;
         }
      }
   }

   /**
    * Decodes a raw resource with RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
    * A 100x100 image therefore takes 20,000 bytes instead of 40,000. The stream is closed in
    * finally whether or not decoding succeeds, and a close failure is only logged, so the bitmap
    * is still returned. decodeStream yields null for data it cannot decode.
    */
   public static Bitmap readBitMap(Context context, int resId) {
      BitmapFactory.Options opt = new BitmapFactory.Options();
      opt.inPreferredConfig = Bitmap.Config.RGB_565;
      opt.inPurgeable = true;
      opt.inInputShareable = true;
      InputStream is = context.getResources().openRawResource(resId);
      try {
         return BitmapFactory.decodeStream(is, null, opt);
      } finally {
         try {
            is.close();
         } catch (IOException e) {
            Log.w("TAG", "readBitMap close failed", e);
         }
      }
   }

   @Override
   public void setViewController(LoginViewController vc) {
      this.vc = vc;
   }

   @Override
   public void onLoginButtonClick() {
      this.vc.showProgress();
      this.vc.updateProgressDialogMsg(this.context.getResources().getString(R.string.PROGRESS_MSG_LOGIN_BEGIN));
      login();
   }

   /**
    * Skips the director entirely when neither Wi-Fi nor mobile data is connected. It still
    * dismisses the splash dialog, because an auto-login started from the splash would otherwise
    * leave the dialog on screen.
    */
   private void login() {
      if (!NetworkControl.isWifiConnected(this.context) && !NetworkControl.isMobileConnected(this.context)) {
         this.vc.showToast("请检查网络");
         this.progressDialog.dismiss();
         this.vc.cancleProgress();
         return;
      }
      this.loginDirector.excute(this.vc.makeLoginForm(), new IDirector.DirectorCallback() {
         @Override
         public void onMessage(String msg) {
            LoginPresenter.this.vc.updateProgressDialogMsg(msg);
         }

         @Override
         public void onSuccess(Object results) {
            Log.i("TAG", "跳转主页面");
            LoginPresenter.this.progressDialog.dismiss();
            LoginPresenter.this.vc.cancleProgress();
            LoginPresenter.this.vc.gotoMain();
         }

         @Override
         public void onError(DirectorError error) {
            LoginPresenter.this.progressDialog.dismiss();
            LoginPresenter.this.vc.cancleProgress();
            LoginPresenter.this.vc.showToast(error.getMessage());
         }
      });
   }
}
