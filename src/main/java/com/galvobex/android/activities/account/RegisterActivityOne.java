/*
 * First registration step. It collects the phone number, verification code, hospital and
 * department into a RegisterForm, validates the form locally, then checks the code with the
 * server. The static form rf is the shared state that RegisterActivityThree later completes and
 * submits. Hospital and department come back through onActivityResult and are stored on the view
 * controller. When the code check succeeds, this screen registers itself in GlobalConfig.listAll
 * so the final step can close it.
 */
package com.galvobex.android.activities.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.forms.RegisterForm;
import com.galvobex.android.business.validation.FormValidation;
import com.galvobex.android.business.validation.RegisterValidation;
import com.galvobex.android.business.validation.common.ValidationReturn;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.view.RegisterViewController;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title:RegisterActivityOne</p>
 * <p>Description: 注册一</p>
 */
@ContentView(R.layout.activity_register_one)
public class RegisterActivityOne extends BaseActivity {

    private static final String VOLLY_TAG = "REGISTER";

    /**
     * Static so later registration screens can read and fill the same form; it is replaced on
     * every Next click.
     */
    public static RegisterForm rf= new RegisterForm();
    private RegisterViewController viewController;  //注册视图控制器


    @ViewInject(R.id.reg_one_finish) //关闭
    private ImageView imgFinish;

    @ViewInject(R.id.reg_one_btn)   //下一步
    private Button btnNext;
    @ViewInject(R.id.reg_one_service_phone)
    private TextView servicesPhone;  //服务电话


    @ViewInject(R.id.reg_hospital_name)
    private TextView tvHospital;  //医院
    @ViewInject(R.id.reg_group_name)
    private TextView tvGroup;     //科室

    // 首次注册提示
    @ViewInject(R.id.register_first)
    private RelativeLayout knowRL;
    @ViewInject(R.id.register_know)
    private ImageView know;

    @ViewInject(R.id.reg_xieyi)
    private ImageView readXieyi;   //同意协议

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        viewController=new RegisterViewController(this);

        //服务电话
        SpannableString ss = new SpannableString(getString(R.string.service_phone));
        // The link spans the whole displayed text but dials the separate service_phone_s string;
        // LinkMovementMethod makes it tappable.
        ss.setSpan(new URLSpan("tel:" + getString(R.string.service_phone_s)), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        servicesPhone.setText(ss);
        servicesPhone.setMovementMethod(LinkMovementMethod.getInstance());

        // 未点过“知道了”时显示提示
        String first_main = (String) SharedPreferencesUtil.getData(this, "FIRST_REGISTER", "");
        // The stored value defaults to an empty string, so the tip shows until "Got it" has been
        // tapped once.
        if(first_main==null || "".equals(first_main)){
            knowRL.setVisibility(View.VISIBLE);
        }else{
            knowRL.setVisibility(View.GONE);
        }

        know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any non-empty stored value hides the tip on later visits; "true" is simply the
                // value written.
                SharedPreferencesUtil.saveData(RegisterActivityOne.this, "FIRST_REGISTER", "true");
                knowRL.setVisibility(View.GONE);
            }
        });
    }

    @OnClick({ R.id.reg_one_finish, R.id.reg_one_btn })
    public void click (View v) {
        switch (v.getId()) {
            case R.id.reg_one_finish:
                // Clears the global photo flag so a later registration attempt starts without a
                // selected photo.
                GlobalConfig.PHOTOGRAPH=false;
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.reg_one_btn:
                //下一步
                rf=viewController.makeRegisterForm();
                // A null or empty group id becomes "0", so the form always carries a value; the
                // hospital id below follows the same rule.
                if (viewController.grouid!=null && !"".equals(viewController.grouid)){
                    rf.setGroupid(viewController.grouid);
                }else{
                    rf.setGroupid("0");
                }
                if (viewController.hospid!=null && !"".equals(viewController.hospid)){
                    rf.setHospId(viewController.hospid);
                } else{
                    rf.setHospId("0");
                }
                FormValidation formValidation=new RegisterValidation(rf);
                ValidationReturn valdationReturn=formValidation.verify();
                // 590080 is the success code from RegisterValidation. Any other code shows its
                // message and stops before the network check.
                if(valdationReturn.getReturnCode()==590080)  //验证通过
                    ValidateCode();
                else
                    showToast(valdationReturn.getMessage());
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous hospital or department choice
        // stays.
        if (resultCode== Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // Request 4101 returns the hospital name for display and its id "hid", which is
                // kept for the next form build.
                case 4101:
                    String hospital=data.getStringExtra("hospital");
                    String hid=data.getStringExtra("hid");
                    tvHospital.setText(hospital);
                    viewController.hospid=hid;
                    break;
                // Request 4102 returns the department id "did" and its name "dname".
                case 4102:
                    viewController.grouid=data.getStringExtra("did");
                    String dname=data.getStringExtra("dname");
                    tvGroup.setText(dname);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the controller reference when the screen is destroyed.
        viewController=null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of leaving the registration flow.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //验证码 验证
    private void ValidateCode(){

        // The server check receives the username as "mobile" together with the entered code.
        Map<String,String> map = new HashMap<String,String>();
        map.put("mobile",rf.getUserName());
        map.put("code",rf.getCode());

        showProgressDialog();
        updateProgressDialogMsg("请稍后。。。");
        AccountBusiness ab=new AccountBusiness(this);
        ab.ValidateCode(map, new IBusiness.BusinessCallBack<GroupRoleReturn>() {
            @Override
            public void onSuccess(GroupRoleReturn results) {
                cancelProgressDialog();
                // Only the exact string "SUCCEED" counts as a correct code; any other value shows
                // the error toast.
                if (results.getSuccess().equals("SUCCEED")) {
                    startActivity(new Intent(RegisterActivityOne.this, RegisterActivityTwo.class));
                    // Added to listAll so RegisterActivityThree.gotoLogin can finish this screen
                    // once registration completes; it is not finished here, so Back from step two
                    // returns to it.
                    GlobalConfig.listAll.add(RegisterActivityOne.this);
                }else{
                    showToast("验证码错误");
                }
            }

            @Override
            public void onMessage(String msg) {
                cancelProgressDialog();
                showToast(msg);
            }

            @Override
            public void onError(DirectorError exception) {
                // Every callback path closes the progress dialog before showing its message.
                cancelProgressDialog();
                showToast(exception.getMessage());
            }
        });
    }
}
