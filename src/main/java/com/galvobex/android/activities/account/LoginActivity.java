/*
 * Hosts the login screen: it wires a LoginPresenter to a view controller and records page views
 * with Baidu statistics between onResume and onPause. Opening it also marks the app as launched,
 * which makes WelcomeActivity skip its guide from then on. Back sends the task to the background
 * rather than closing the screen.
 */
package com.galvobex.android.activities.account;

import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.ui.director.LoginDirector;
import com.galvobex.android.ui.presenter.impl.LoginPresenter;
import com.galvobex.android.ui.view.LoginViewController;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_login_s)
public class LoginActivity extends BaseActivity {

    private LoginPresenter presenter;
    private LoginViewController viewController;
    private FrontiaStatistics stat;  //百度统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // stat is created here because onResume and onPause call it unconditionally.
        stat=new BaiduHelper().getFS();
        LoginDirector loginDirector=new LoginDirector(this);

        presenter = new LoginPresenter(this, this, loginDirector);
        viewController = new LoginViewController(this);
        presenter.setViewController(viewController);
        presenter.onInit();
        // Saving ISFIRST as true on every creation is what makes WelcomeActivity skip the guide on
        // later launches.
        SharedPreferencesUtil.saveData(this, "ISFIRST", true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back moves the whole task to the background instead of finishing, so login is not
            // closed by Back.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public LoginPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        stat.pageviewStart(this,"LoginActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page view started in onResume under the same page name, so every visit is
        // counted as a matched pair.
        stat.pageviewEnd(this,"LoginActivity");
    }
}
