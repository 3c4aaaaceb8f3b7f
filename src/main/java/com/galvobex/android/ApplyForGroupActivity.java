/*
 * Dialog-styled screen where the user picks a department group within a hospital and applies to
 * join it as a member. The hospital name arrives in the hospName extra. Tapping the group label
 * opens SelectGroupActivity with request code 4102, and its result fills did and the label.
 * Submitting requires a shown group name and sends the application through GroupBusiness. On
 * success it stores the group id in shared preferences and closes the screen.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupApplicationType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.dialog_apply_for_alert)
public class ApplyForGroupActivity extends Activity {
    @ViewInject(R.id.dia_hospital_name)
    private TextView dia_hospital_name;
    @ViewInject(R.id.dia_group_name)
    private TextView dia_group_name;

    @ViewInject(R.id.dept_member_add_friend_cancel)
    private Button dept_member_add_friend_cancel;

    /**
     * Id of the chosen group. It stays null until a 4102 result arrives and is sent as the groupid
     * parameter.
     */
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initLayout();
        dia_hospital_name.setText(getIntent().getStringExtra("hospName"));
    }

    /**
     * Sizes the window to the full screen width and 35% of the screen height, centred with an 80%
     * dim behind it. For example, a display 1920 pixels tall gives a window 672 pixels tall. The
     * root view is measured with unspecified specs, but its measured size is not read here.
     */
    private void initLayout() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        View view = (View) findViewById(R.id.lalll);

        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = (int) (( dm.heightPixels )*0.35);
        p.width = dm.widthPixels;
        p.alpha = 1.0f;
        p.dimAmount = 0.8f;
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
    }

    @OnClick({R.id.dept_member_add_friend_cancel,R.id.dia_group_name, R.id.dia_close})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.dept_member_add_friend_cancel:
                // Applying is refused while the group label is empty, because the label and did
                // are filled by the same picker result.
                if("".equals(dia_group_name.getText())) {
                    Toast.makeText(ApplyForGroupActivity.this.getApplicationContext(), "请先选择科室", Toast.LENGTH_SHORT).show();
                    return;
                }
                applyGroup();
                break;
            case R.id.dia_group_name:
                // The group picker is given the hospital name to choose from, so it is not opened
                // while that label is empty.
                if("".equals(dia_hospital_name.getText())) {
                    Toast.makeText(ApplyForGroupActivity.this.getApplicationContext(), "请先选择医院",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent in = new Intent(ApplyForGroupActivity.this,SelectGroupActivity.class);
                in.putExtra("type", "PART");
                in.putExtra("hospName", ApplyForGroupActivity.this.dia_hospital_name.getText()
                        .toString());
                // Request code 4102 matches the case in onActivityResult that stores did and the
                // group name.
                startActivityForResult(in,4102);
                break;
        }
    }


    /**
     * Sends the group id, an empty applyContent and the MEMBER application type, all as strings in
     * one map.
     */
    private void applyGroup() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("groupid", did);
        params.put("applyContent", "");
        params.put("applyType", GroupApplicationType.MEMBER + "");
        new GroupBusiness(getApplicationContext()).applyGroup(params,new IBusiness.BusinessCallBack<GroupAdminApplicationReturn>() {
            @Override
            public void onSuccess(GroupAdminApplicationReturn results) {
                ApplyForGroupActivity.this.finish();
                // Stores the applied group's id as a string under the REST_KEY_GETGROUPAPPLY key.
                SharedPreferencesUtil.saveData(ApplyForGroupActivity.this, "REST_KEY_GETGROUPAPPLY",did+"");
            }
            @Override
            public void onMessage(String msg) {

            }
            @Override
            public void onError(DirectorError exception) {
                Toast.makeText(ApplyForGroupActivity.this.getApplicationContext(),"申请失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the current
        // selection unchanged.
        if (resultCode == RESULT_OK) {
            String hospital;
            String hid;

            String dname;
            switch(requestCode){
                // Request 4101 replaces the hospital label with the returned hospital name.
                case 4101:
                    hospital = data.getStringExtra("hospital");
                    hid = data.getStringExtra("hid");
                    dia_hospital_name.setText(hospital);
                    break;
                case 4102:
                    // This is the only place that sets did, so a group must be picked before
                    // applying can succeed.
                    did = data.getStringExtra("did");
                    dname = data.getStringExtra("dname");
                    dia_group_name.setText(dname);
                    break;
            }
        }
    }
}
