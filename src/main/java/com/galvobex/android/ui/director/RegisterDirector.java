/*
 * Runs account registration through the business layer and relays the outcome to a
 * DirectorCallback on the main thread. excute stores the form and callback in fields and hands the
 * director to the executor, whose call to run() reads them back. When registration succeeds, a
 * second request removes the used validation code, keyed by the same mobile value and code. The
 * caller hears success only after that request ends.
 */
package com.galvobex.android.ui.director;

import android.content.Context;
import android.util.Log;

import com.galvobex.android.base.BaseDirector;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.user.control.EnrollReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;

import java.util.HashMap;
import java.util.Map;

public class RegisterDirector<T> extends BaseDirector<T> {

    private RegisterForm registerForm;
    private AccountBusiness accountBusiness;
    private DirectorCallback callback;

    public RegisterDirector(Context context) {
        accountBusiness = new AccountBusiness(context);
    }


    /**
     * Throws IllegalArgumentException for a null callback. registerForm is not checked here, but
     * run() dereferences it, so it must be set. Each call overwrites both fields.
     */
    public void excute(RegisterForm registerForm, final DirectorCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback parameter can't be null");
        }

        this.callback = callback;
        this.registerForm = registerForm;

        getExecutor().run(this);
    }

    @Override
    public void run() {
        // Built from the submitted form before the registration request, so the later code removal
        // uses the same mobile value and code. It is final because the nested anonymous callbacks
        // capture it.
        final Map<String, String> map=new HashMap<>();
        map.put("mobile",registerForm.getUserName());
        map.put("code",registerForm.getCode());
        accountBusiness.register(registerForm, new IBusiness.BusinessCallBack<EnrollReturn>() {
            @Override
            public void onMessage(String msg) {
                getMainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onMessage(msg);
                    }
                });
            }

            @Override
            public void onSuccess(final EnrollReturn results) {
                getMainThread().post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("TAG", "aa: ");
                        // Registration succeeded: drop the used validation code before reporting success
                        accountBusiness.removeValidateCode(map, new IBusiness.BusinessCallBack<GroupRoleReturn>() {

                            // Progress messages from the code removal are dropped and never reach
                            // the caller.
                            @Override
                            public void onMessage(String msg) {

                            }

                            @Override
                            public void onSuccess(GroupRoleReturn removecode) {
                                // Success is reported once the validation code removal has finished,
                                // and it carries the registration result rather than the
                                // removal result.
                                callback.onSuccess(results);
                                Log.i("TAG", "bb: "+removecode.getSuccess());
                            }

                            @Override
                            public void onError(DirectorError exception) {
                                // A failed code removal still reports the registration result as
                                // success, so the caller never sees an error from this step.
                                callback.onSuccess(results);
                            }
                        });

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
        });
    }
}
