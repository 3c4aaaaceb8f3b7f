/*
 * Base for screen controllers that wrap an activity and forward toast and progress-dialog calls to
 * it through two proxy interfaces, which the activity must implement.
 */
package com.galvobex.android.ui.view;

import android.app.Activity;
import android.content.Context;

import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.ui.support.proxy.UIToastProxy;

public class BaseViewController<T> {

    protected T mActivity;

    protected UIDialogProxy.UIDialogProxiable mDialogProxiable;

    protected UIToastProxy.UIToastProxiable mToastProxiable;

    public BaseViewController(T mActivity) {
        // The activity must implement both UIDialogProxiable and UIToastProxiable, or these casts
        // throw ClassCastException; mActivity is not set here, and subclasses assign it after
        // super().
        this.mDialogProxiable= (UIDialogProxy.UIDialogProxiable) mActivity;
        this.mToastProxiable= (UIToastProxy.UIToastProxiable) mActivity;
    }

    public Context getContext() {
        // Needs mActivity to be an Activity already assigned by the subclass, and returns the
        // application context, not the activity itself.
        return ((Activity) mActivity).getApplicationContext();
    }

    public void showToast(String msg){
        this.mToastProxiable.showToast(msg);
    }

    public void showProgress(){
        this.mDialogProxiable.showProgressDialog();
    }

    public void updateProgressDialogMsg(String msg){
        this.mDialogProxiable.updateProgressDialogMsg(msg);
    }

    public void cancleProgress(){
        this.mDialogProxiable.cancelProgressDialog();
    }
}
