/*
 * Submits a ReleaseImageForm through AccountBusiness and mirrors the request's progress in a
 * dialog that the context supplies. excute stores the form and callback, then hands the director
 * to the executor, which invokes run(). run() opens the dialog with a message chosen by whether
 * the form has images. Each business callback is forwarded to the caller before the dialog is
 * updated or closed.
 */
package com.galvobex.android.ui.director;

import android.content.Context;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.ReleaseImageForm;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;

/**
 * Publishes the image form, showing progress in a dialog.
 */
public class ReleaseImageDirector<T> extends BaseDirector<T> {
    private ReleaseImageForm releaseImageForm;
    private DirectorCallback callback;
    private AccountBusiness accountBusiness;
    private UIDialogProxy.UIDialogProxiable mDialogProxiable;

    public ReleaseImageDirector(Context context) {
        accountBusiness = new AccountBusiness(context);
        // The context must implement UIDialogProxiable; any other Context fails here with a
        // ClassCastException.
        mDialogProxiable = (UIDialogProxy.UIDialogProxiable)context;
    }

    public void excute(ReleaseImageForm releaseImageForm, final DirectorCallback callback){
        if(callback == null) {
            throw new IllegalArgumentException("Callback parameter can't be null");
        }
        this.callback = callback;
        this.releaseImageForm = releaseImageForm;
        getExecutor().run(this);
    }

    @Override
    public void run() {
        mDialogProxiable.showProgressDialog();
        String str;
        // A non-empty image path list selects the image-processing message, and an empty one
        // selects the publishing message.
        if (releaseImageForm.getImagePath().size() != 0) {
            str = "图片处理中。。。。";
        } else {
            str="正在发布。。。。" ;
        }
        mDialogProxiable.updateProgressDialogMsg(str);
        accountBusiness.ReleaseImageInfo(releaseImageForm, new IBusiness.BusinessCallBack() {
            @Override
            public void onSuccess(Object results) {
                callback.onSuccess(results);
                mDialogProxiable.cancelProgressDialog();
            }

            @Override
            public void onMessage(String msg) {
                callback.onMessage(msg);
                // Each message also replaces the dialog's text, so progress stays visible while
                // the request runs.
                mDialogProxiable.updateProgressDialogMsg(msg);
            }

            @Override
            public void onError(DirectorError exception) {
                callback.onError(exception);
                mDialogProxiable.cancelProgressDialog();
            }
        });
    }
}
