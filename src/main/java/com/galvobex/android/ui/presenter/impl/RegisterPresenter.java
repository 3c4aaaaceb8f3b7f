/*
 * Completes registration from the final registration step. The view controller is the
 * RegisterActivityThree activity itself, and the submitted form is the static
 * RegisterActivityOne.rf. That means the earlier step must have populated that shared form before
 * the register button is pressed here. Success closes the dialog, toasts a fixed message and goes
 * to login. Errors close the dialog and toast the error text.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;

import com.galvobex.android.R;
import com.galvobex.android.activities.account.RegisterActivityOne;
import com.galvobex.android.activities.account.RegisterActivityThree;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.RegisterDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.IRegisterPresenter;
import com.galvobex.mshexpress.service.api.user.control.EnrollReturn;

public class RegisterPresenter implements IRegisterPresenter {
   private Context context;
   private RegisterDirector registerDirector;
   private RegisterActivityThree vc;

   public RegisterPresenter(Context context, RegisterDirector registerDirector) {
      this.context = context;
      this.registerDirector = registerDirector;
   }

   @Override
   public void onInit() {
   }

   @Override
   public void setViewController(RegisterActivityThree vc) {
      this.vc = vc;
   }

   @Override
   public void onRegisterButtonClick() {
      this.vc.showProgressDialog();
      this.vc.updateProgressDialogMsg(this.context.getResources().getString(R.string.PROGRESS_MSG_REGISTER_BEGIN));
      // Reading the static form means whatever RegisterActivityOne last stored is sent, including
      // values left over from an earlier attempt if nothing replaced them.
      this.registerDirector.excute(RegisterActivityOne.rf, new IDirector.DirectorCallback<EnrollReturn>() {
         @Override
         public void onSuccess(EnrollReturn results) {
            RegisterPresenter.this.vc.cancelProgressDialog();
            RegisterPresenter.this.vc.showToast("注册成功，请使用您的手机号登录系统");
            RegisterPresenter.this.vc.gotoLogin();
         }

         @Override
         public void onError(DirectorError error) {
            RegisterPresenter.this.vc.cancelProgressDialog();
            RegisterPresenter.this.vc.showToast(error.getMessage());
         }

         @Override
         public void onMessage(String msg) {
            RegisterPresenter.this.vc.updateProgressDialogMsg(msg);
         }
      });
   }
}
