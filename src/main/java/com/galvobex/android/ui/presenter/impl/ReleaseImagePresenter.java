/*
 * Publishes an image form that the caller passes into onBackButtonClick through the release-image
 * director. There is no view controller or progress dialog. Outcomes are reported only as short
 * toasts built from the presenter's context: a fixed text on success or the error message on
 * failure. Progress messages from the director are ignored.
 */
package com.galvobex.android.ui.presenter.impl;

import android.content.Context;
import android.widget.Toast;

import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.android.ui.director.IDirector;
import com.galvobex.android.ui.director.ReleaseImageDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.IReleaseImagePresenter;

public class ReleaseImagePresenter implements IReleaseImagePresenter {
   private Context context;
   private ReleaseImageDirector releaseImageDirector;

   public ReleaseImagePresenter(Context context, ReleaseImageDirector releaseImageDirector) {
      this.context = context;
      this.releaseImageDirector = releaseImageDirector;
   }

   @Override
   public void onInit() {
   }

   @Override
   public void onBackButtonClick(ReleaseImageForm form) {
      this.releaseImageDirector.excute(form, new IDirector.DirectorCallback<String>() {
         @Override
         public void onSuccess(String results) {
            Toast.makeText(ReleaseImagePresenter.this.context, "发布成功", Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onError(DirectorError error) {
            Toast.makeText(ReleaseImagePresenter.this.context, error.getMessage(), Toast.LENGTH_SHORT).show();
         }

         @Override
         public void onMessage(String msg) {
         }
      });
   }
}
