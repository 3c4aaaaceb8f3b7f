/*
 * Runs the main navigation screen for a MainNavigationActivity. Clicks bound through xUtils open
 * feature screens, and the department entry checks the user's status, the stored group and the
 * user's join application before choosing a screen or a dialog. A Wi-Fi tap follows a fixed
 * sequence: it asks the main fragment's presenter to initialise, then starts a one-second Timer
 * whose ticks are posted to a main-thread Handler. That Handler counts down from 15, requests a
 * connection at 13 and at 0, and then calls operateWifi. updateWifiBtn receives status reports
 * from outside and records whether the target SSID exists, a flag the countdown and operateWifi
 * read later; it either resets the button or starts a background HTTP probe that tells real
 * internet access apart from a substituted page. The pieces share the user loaded once at
 * construction, the SSID flag, one dialog slot reused by every dialog, and timer fields that are
 * non-null only while a countdown runs.
 */
package com.galvobex.android.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvobex.android.ApplyForGroupActivity;
import com.galvobex.android.DeptActivity;
import com.galvobex.android.DeptDemoActivity;
import com.galvobex.android.DoctorBangActivity;
import com.galvobex.android.DoctorNewsHomeActivity;
import com.galvobex.android.DoctorSchoolActivity;
import com.galvobex.android.DoctorWelfareActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.WebViewDialogActivity;
import com.galvobex.android.activities.MainFragment;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.activities.user.PersonalHomeActivity;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.network.config.NetworkConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;
import com.galvobex.mshexpress.service.api.user.group.CalendarGroupHashs;
import com.galvobex.mshexpress.service.api.user.group.GroupBasicInfoReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleReturn;
import com.galvobex.mshexpress.service.api.wifi.WifiInstallStatus;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MainViewController extends BaseViewController<MainNavigationActivity> {

    /**
     * Unread badge on the department entry. gotoGroupKeshiClick hides and empties it and zeroes
     * the stored count in one step, so the badge and the saved value stay in step.
     */
    @ViewInject(R.id.main_unread_main_number_keshi)
    public TextView main_unread_main_number_keshi;

    /**
     * Read once from shared preferences in the constructor and never reloaded here, so status or
     * id changes saved later are not seen by this controller. Every department click dereferences
     * it, so a stored user is a precondition for those clicks.
     */
    private User user;

    @ViewInject(R.id.unread_msg_number)
    TextView unreadLabel;
    
    @ViewInject(R.id.main_unread_msg_number)
    TextView msgunreadLabel;
     

    /**
     * Shown only when the constructor's install-status query returns INSTALLED and hidden when
     * that query fails. isConnected and notConnected toggle whether it reacts to taps.
     */
    @ViewInject(R.id.btnConnectWifi)
    LinearLayout clickForConnectBtn;
    @ViewInject(R.id.textConnectWifi)
    TextView textConnectWifi;

    private Fragment mFragment;
    /**
     * Starts true and is rewritten only by updateWifiBtn. False means SSID_NOT_EXIST was the last
     * relevant report; it skips the early connect attempt at 13 and makes operateWifi ask about
     * installation instead of opening the web dialog.
     */
    private boolean isSSID_EXIST = true;
    /**
     * Set to the activity on each Wi-Fi tap. The countdown Handler calls it on every tick, so it
     * depends on clickForConnect having run first.
     */
    private UIDialogProxy.UIDialogProxiable mDialogProxiable;
    /**
     * One slot shared by every dialog this class builds. Each button listener cancels whatever the
     * slot holds at click time, which is why the approved branch cancels the current dialog before
     * storing its replacement.
     */
    private Dialog SelectMBdialog;


    /**
     * Views and click handlers are injected before anything else because the install-status
     * callback below writes clickForConnectBtn. mainNavActivity is assigned before the callback is
     * created because the group-id lookup uses it. Without a stored group no query is made, and
     * the button keeps the visibility set in its layout.
     */
    public MainViewController(MainNavigationActivity activity) {
        super(activity);
        mActivity = activity;
        mainNavActivity = activity;
        ViewUtils.inject(this, mActivity);
        user = new SharedPreferencesUtilsGet(mActivity).getUser();
        if (new SharedPreferencesUtilsGet(mActivity).getGroup() != null ) {
            new GroupBusiness(mActivity).getWifiInstallStatus(new SharedPreferencesUtilsGet(mainNavActivity).getGroup().getId() + "", new IBusiness.BusinessCallBack<GroupRoleReturn>() {
                @Override
                public void onSuccess(GroupRoleReturn results) {
                    // The status arrives as a string and is compared with the string form of
                    // WifiInstallStatus.INSTALLED. Any other value leaves the button as it was.
                    String infoString = results.getSuccess();

                    if (infoString.equals( WifiInstallStatus.INSTALLED + "")) {
                        clickForConnectBtn.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onMessage(String msg) {

                }

                @Override
                public void onError(DirectorError exception) {
                    // On failure the button is hidden outright, so a failed query removes the
                    // Wi-Fi entry from this screen.
                    clickForConnectBtn.setVisibility(View.GONE);
                }
            });
        }

    }
   
    
    /**
     * Non-null only while a countdown runs. The Handler nulls mTimer when the count reaches 0, so
     * the next tap can schedule a fresh timer.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private CalendarGroupHashs CGH = new CalendarGroupHashs();
    /**
     * Refers to the same activity object as mActivity; both are set in the constructor.
     */
    private MainNavigationActivity mainNavActivity;
    /**
     * Bound to two views. Inactive users always get the demo page, even when a group is stored. A
     * stored group means membership is known locally, so the department opens directly. In every
     * other case the server's answers decide what appears.
     */
    @OnClick({R.id.main_act_SliderLinearLayout3, R.id.btn_group_keshi})
    private void gotoGroupKeshiClick(View v) {

        if(user.getStatus() == UserStatus.INACTIVE){
            mActivity.startActivity(new Intent(mActivity, DeptDemoActivity.class));
        }else {
        if (new SharedPreferencesUtilsGet(mActivity).getGroup() != null) {
        	main_unread_main_number_keshi.setVisibility(View.GONE) ;
        	main_unread_main_number_keshi.setText("");
        	// Resets the saved counter key to 0 along with the badge, so the old count does not
        	// reappear later.
        	SharedPreferencesUtil.saveData(getContext(), "SENDMESSAGENUMTOUCHUAN", 0      ) ;
            mActivity.startActivity(new Intent(mActivity, DeptActivity.class));
        } else {
            // Without a local group, the size of the returned list decides the next step. One
            // entry, or an empty list, leads to a lookup of the user's own join application; two
            // or more entries show nothing.
            new AccountBusiness(mainNavActivity).getlistDate(new IBusiness.BusinessCallBack<GroupBasicInfoReturn>() {
                @Override
                public void onSuccess(GroupBasicInfoReturn results) {

                    if (results.getSuccess().size() == 1) {
                        Map<String, String> params = new HashMap<String, String>();
                        // An empty applyId together with the user id asks for this user's
                        // application rather than a specific one.
                        params.put("applyId", "");
                        params.put("uid", user.getId() + "");
                        new GroupBusiness(mActivity).getGroupApply(params, new IBusiness.BusinessCallBack<GroupAdminApplicationReturn>() {
                            @Override
                            public void onSuccess(GroupAdminApplicationReturn results) {
                                // In this single-entry branch a null application shows nothing;
                                // only the empty-list branch below offers to apply.
                                if (results.getSuccess() != null) {
                                    // show() comes before the window is configured because an
                                    // AlertDialog installs its own content when first shown.
                                    // Setting the content view afterwards replaces that content
                                    // with the custom layout.
                                    SelectMBdialog = new AlertDialog.Builder(mActivity).create();
                                    SelectMBdialog.show();
                                    Window window = SelectMBdialog.getWindow();
                                    WindowManager.LayoutParams p = window.getAttributes();
                                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    p.alpha = 1.0f; // 设置本身透明度
                                    p.dimAmount = 0.8f; // 设置黑暗度
                                    window.setAttributes(p); // 把这些属性设置给窗口
                                    window.setContentView(R.layout.dialog_dels_alert);
                                    // Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window
                                    // interact with the soft keyboard.
                                    SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                    TextView infoText = (TextView) window.findViewById(R.id.dialog_tv_1);
                                    TextView button_qu = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                                    // Rejection test. The constant-first equals tolerates a null
                                    // feedbackBy and the explicit null check then excludes it, so
                                    // a reviewer must be recorded and approval must not be 1.
                                    // Because this test runs first, a rejected application whose
                                    // isApproved is 0 shows the rejection text, not the pending
                                    // text.
                                    if (!("").equals(results.getSuccess().getFeedbackBy()) && results.getSuccess().getFeedbackBy() != null && results.getSuccess().getIsApproved() != 1) {
                                        infoText.setText(R.string._goto_bad);
                                        button_qu.setText(R.string._fanhui);
                                        button_qu.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                SelectMBdialog.cancel();

                                            }


                                        });

                                    } else if (results.getSuccess().getIsApproved() == 0) {

                                        // Pending case. The hospital and department names in the
                                        // message come from the application record.
                                        infoText.setText("\n您已经申请进入" + results.getSuccess().getHospName() + "医院" + results.getSuccess().getDeptName() + "科室，还未获得该科室管理员批准，暂时无法使用科室圈功能。\n请您耐心等待或者联系管理员尽快通过您的申请，谢谢合作！！");
                                        button_qu.setText(R.string._fanhui);
                                        button_qu.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                SelectMBdialog.cancel();

                                            }
                                        });

                                    } else if (results.getSuccess().getIsApproved() == 1) {

                                        // Approved case. The first dialog is replaced with a
                                        // two-button dialog on the other layout, because the
                                        // approval only takes effect after logging in again.
                                        SelectMBdialog.cancel();
                                        SelectMBdialog = new AlertDialog.Builder(mainNavActivity).create();

                                        SelectMBdialog.show();
                                        Window window1 = SelectMBdialog.getWindow();
                                        WindowManager.LayoutParams p1 = window1.getAttributes();
                                        p1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        p1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        p1.alpha = 1.0f; // 设置本身透明度
                                        p1.dimAmount = 0.8f; // 设置黑暗度
                                        window1.setAttributes(p1); // 把这些属性设置给窗口
                                        window1.setContentView(R.layout.dialog_del_alert);
                                        SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                        TextView tv_info_a = (TextView) window1.findViewById(R.id.dialog_tv_1);
                                        TextView tixing = (TextView) window1.findViewById(R.id.tixing);
                                        TextView tv_info_b = (TextView) window1.findViewById(R.id.dialog_tv_2);
                                        TextView cancel = (TextView) window1.findViewById(R.id.dept_member_add_friend_cancel);
                                        TextView sure = (TextView) window1.findViewById(R.id.dept_member_add_friend_submit);
                                        // The two-button layout has two text areas; the first is
                                        // hidden and the second carries the message.
                                        tv_info_a.setVisibility(View.GONE);
                                        tv_info_b.setVisibility(View.VISIBLE);
                                        tixing.setText("消息通知");
                                        tv_info_b.setText("您好！" + results.getSuccess().getHospName() + "医院" + results.getSuccess().getDeptName() + "科室管理员已同意您的加入申请，科室圈功能可在从新登陆后正常使用，如有任何问题请拨打服务热线：400-0000-000。祝您使用愉快！谢谢！！");
                                        cancel.setText("知道了");
                                        sure.setText("重新登录");
                                        cancel.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                SelectMBdialog.cancel();

                                            }
                                        });
                                        sure.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                            	// The dialog is cancelled before the activity
                                            	// finishes, then login is started, which leaves the
                                            	// login screen on top with the main screen gone.
                                            	SelectMBdialog.cancel();
                                                mainNavActivity.finish();
                                                mainNavActivity.startActivity(new Intent(mainNavActivity, LoginActivity.class));

                                            }
                                        });


                                    }

                                }
                            }

                            @Override
                            public void onMessage(String msg) {

                            }

                            @Override
                            public void onError(DirectorError exception) {

                            }
                        });


                    }


                    // Same application lookup as the single-entry branch, with one addition: a
                    // null application here leads to an offer to apply.
                    if (results.getSuccess().size() <= 0) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("applyId", "");
                        params.put("uid", user.getId() + "");
                        new GroupBusiness(mActivity).getGroupApply(params, new IBusiness.BusinessCallBack<GroupAdminApplicationReturn>() {
                            @Override
                            public void onSuccess(GroupAdminApplicationReturn results) {
                                if (results.getSuccess() != null) {
                                    SelectMBdialog = new AlertDialog.Builder(mActivity).create();
                                    SelectMBdialog.show();
                                    Window window = SelectMBdialog.getWindow();
                                    WindowManager.LayoutParams p = window.getAttributes();
                                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    p.alpha = 1.0f; // 设置本身透明度
                                    p.dimAmount = 0.8f; // 设置黑暗度
                                    window.setAttributes(p); // 把这些属性设置给窗口
                                    window.setContentView(R.layout.dialog_dels_alert);
                                    SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                    TextView infoText = (TextView) window.findViewById(R.id.dialog_tv_1);
                                    TextView button_qu = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                                    if (!("").equals(results.getSuccess().getFeedbackBy()) && results.getSuccess().getFeedbackBy() != null && results.getSuccess().getIsApproved() != 1) {
                                        infoText.setText(R.string._goto_bad);
                                        button_qu.setText(R.string._fanhui);
                                        button_qu.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                SelectMBdialog.cancel();

                                            }


                                        });

                                    } else if (results.getSuccess().getIsApproved() == 0) {

                                        infoText.setText("\n您已经申请进入" + results.getSuccess().getHospName() + "医院" + results.getSuccess().getDeptName() + "科室，还未获得该科室管理员批准，暂时无法使用科室圈功能。\n请您耐心等待或者联系管理员尽快通过您的申请，谢谢合作！！");
                                        button_qu.setText(R.string._fanhui);
                                        button_qu.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                SelectMBdialog.cancel();

                                            }
                                        });

                                    } else if (results.getSuccess().getIsApproved() == 1) {

                                        SelectMBdialog.cancel();
                                        SelectMBdialog = new AlertDialog.Builder(mainNavActivity).create();

                                        SelectMBdialog.show();
                                        window = SelectMBdialog.getWindow();
                                        p = window.getAttributes();
                                        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                        p.alpha = 1.0f; // 设置本身透明度
                                        p.dimAmount = 0.8f; // 设置黑暗度
                                        window.setAttributes(p); // 把这些属性设置给窗口
                                        window.setContentView(R.layout.dialog_del_alert);
                                        SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                        TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
                                        TextView tixing = (TextView) window.findViewById(R.id.tixing);
                                        TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
                                        TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                                        TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
                                        tv_info_a.setVisibility(View.GONE);
                                        tv_info_b.setVisibility(View.VISIBLE);
                                        tixing.setText("消息通知");
                                        tv_info_b.setText("您好！" + results.getSuccess().getHospName() + "医院" + results.getSuccess().getDeptName() + "科室管理员已同意您的加入申请，科室圈功能可在从新登陆后正常使用，如有任何问题请拨打服务热线：400-0000-000。祝您使用愉快！谢谢！！");
                                        cancel.setText("知道了");
                                        sure.setText("重新登录");
                                        cancel.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                SelectMBdialog.cancel();

                                            }
                                        });
                                        sure.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View arg0) {
                                            	SelectMBdialog.cancel();
                                                mainNavActivity.finish();
                                                mainNavActivity.startActivity(new Intent(mainNavActivity, LoginActivity.class));

                                            }
                                        });


                                    }

                                } else {
                                    // No application on record. The prompt offers "later", which
                                    // only closes the dialog, or "apply now".
                                    SelectMBdialog = new AlertDialog.Builder(mActivity).create();
                                    SelectMBdialog.show();
                                    Window window = SelectMBdialog.getWindow();
                                    WindowManager.LayoutParams p = window.getAttributes();
                                    p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    p.alpha = 1.0f; // 设置本身透明度
                                    p.dimAmount = 0.8f; // 设置黑暗度
                                    window.setAttributes(p); // 把这些属性设置给窗口
                                    window.setContentView(R.layout.dialog_del_alert);
                                    SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                    TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
                                    TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
                                    TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                                    TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
                                    tv_info_a.setVisibility(View.GONE);
                                    tv_info_b.setVisibility(View.VISIBLE);
                                    tv_info_b.setText(R.string._no_keshi_zai);
                                    cancel.setText(R.string.dept_prompt_one_later_text);
                                    sure.setText(R.string.dept_prompt_one_immediately_text);
                                    cancel.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            SelectMBdialog.cancel();

                                        }


                                    });
                                    sure.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                        	// Passes the user's hospital name to the apply screen,
                                        	// so this path requires the stored user to have a
                                        	// hospital.
                                        	SelectMBdialog.cancel();
                                            ((MainNavigationActivity) mActivity).startActivity(new Intent(mActivity, ApplyForGroupActivity.class).putExtra("hospName", user.getHospital().getName()));

                                        }
                                    });

                                }
                            }

                            @Override
                            public void onMessage(String msg) {

                            }

                            @Override
                            public void onError(DirectorError exception) {

                            }
                        });


                    }

                }

                @Override
                public void onMessage(String msg) {
                }

                @Override
                public void onError(DirectorError exception) {

                }
            });
        }
        }
    }


    /**
     * This handler and the next three each open one activity, with no checks and no extras.
     */
    @OnClick(R.id.main_act_SliderLinearLayout1)
    private void gotoGroupYishibangClick(View v) {

        mActivity.startActivity(new Intent(mActivity, DoctorBangActivity.class));
    }


    @OnClick(R.id.main_act_SliderLinearLayout4)
    private void gotoGroupYixuetangClick(View v) {

        mActivity.startActivity(new Intent(mActivity, DoctorSchoolActivity.class));
    }


    @OnClick(R.id.main_act_SliderLinearLayout5)
    private void gotoDoctorNewsClick(View v) {

        mActivity.startActivity(new Intent(mActivity, DoctorNewsHomeActivity.class));
    }

    /**
     * Bound to two views that both open the same screen.
     */
    @OnClick({R.id.main_act_SliderLinearLayout2, R.id.btn_doctor_welfare})
    private void gotoDoctorWelfareClick(View v) {

        mActivity.startActivity(new Intent(mActivity, DoctorWelfareActivity.class));
    }


    private int click_num = 0;
    /**
     * Seconds left in the connect countdown. Each Handler tick decrements it, and it is reset to
     * 15 on reaching 0; at one tick per second the whole wait is about 15 seconds.
     */
    private int recLen = 15;

    /**
     * The first onInit call goes straight to the main fragment's presenter; getWifist repeats it
     * only when that fragment is visible. If a countdown is already running, no new timer is made,
     * so repeated taps do not speed up the count.
     */
    @OnClick(R.id.btnConnectWifi)
    private void clickForConnect(View v) {


        mainNavActivity.mainFragment.presenter.onInit();

        mDialogProxiable = mainNavActivity;
        mDialogProxiable.showProgressDialog();

        getWifist();
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // This check runs on the timer's own thread. Ticks are posted to mHandler
                    // because views and dialogs may only be touched on the main thread.
                    if (recLen != 0)
                        mHandler.sendEmptyMessage(1001);
                }
            };
            // The first tick fires immediately, then one follows every 1000 ms.
            mTimer.schedule(mTimerTask, 0, 1000);
        }

    }

    /**
     * Must match the 1001 sent by the timer task. As a final int with a literal initializer it is
     * a compile-time constant, which the switch label requires.
     */
    private final int COUNTDOWN = 1001;
    /**
     * This Handler is created during field initialization with no looper given, so it binds to the
     * looper of the thread that constructs the controller. The controller must therefore be built
     * on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case COUNTDOWN:
                    mDialogProxiable.showProgressDialog();
                    // Worked trace: the first tick shows 15 and leaves recLen at 14. The second
                    // shows 14 and leaves 13, which triggers the early connect below when the SSID
                    // exists. The fifteenth shows 1 and leaves 0, which ends the countdown.
                    mDialogProxiable.updateProgressDialogMsg("正在连接WIFI  " + recLen-- + " ...");
                    // At zero the Handler makes a final connect request and stops and drops the
                    // timer so the next tap can create one. It then picks the next step from
                    // isSSID_EXIST, closes the progress dialog and rearms the counter at 15.
                    if (recLen == 0) {

                        getWifiInfo();
                        mTimerTask.cancel();
                        mTimer.cancel();
                        mTimer= null ;
                        operateWifi();

                        mDialogProxiable.cancelProgressDialog();
                        recLen = 15;
                    }

                    // This test runs after the zero check, so on the last tick the counter has
                    // already been reset to 15 and the test cannot fire.
                    if (recLen == 13 && isSSID_EXIST) {
                        getWifiInfo();
                    }
                    break;
            }
        }
    };

    /**
     * Runs once at the end of each countdown. When the SSID was last reported present, it opens
     * WebViewDialogActivity with request code 4114, whose result is delivered to mActivity's
     * onActivityResult. When the SSID is absent, it either shows a toast or asks the server for
     * the group's install status.
     */
    private void operateWifi() {

        if (!isSSID_EXIST) {
            // The group check comes before any network call. Without a stored group the user gets
            // a short toast and nothing else.
            if (new SharedPreferencesUtilsGet(mActivity).getGroup() == null) {
                Toast.makeText(mainNavActivity, R.string._no_keshi, Toast.LENGTH_SHORT).show();
            } else {
                new GroupBusiness(mActivity).getWifiInstallStatus(new SharedPreferencesUtilsGet(mainNavActivity).getGroup().getId() + "", new IBusiness.BusinessCallBack<GroupRoleReturn>() {
                    @Override
                    public void onSuccess(GroupRoleReturn results) {
                        String infoString = results.getSuccess();
                        // NOT_INSTALLED gives a two-button prompt whose confirm button opens the
                        // support chat, the same target as gotoCustomerService. INSTALLED gives a
                        // one-button notice. Any other status shows nothing, and a failed query is
                        // silent.
                        if (infoString.equals(WifiInstallStatus.NOT_INSTALLED + "")) {

                            SelectMBdialog = new AlertDialog.Builder(mActivity).create();

                            SelectMBdialog.show();
                            Window window = SelectMBdialog.getWindow();
                            WindowManager.LayoutParams p = window.getAttributes();
                            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            p.alpha = 1.0f; // 设置本身透明度
                            p.dimAmount = 0.8f; // 设置黑暗度
                            window.setAttributes(p); // 把这些属性设置给窗口
                            window.setContentView(R.layout.dialog_del_alert);
                            SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
                            TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
                            TextView tixing = (TextView) window.findViewById(R.id.tixing);
                            tixing.setText(R.string._tixing_ti);
                            TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                            TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);
                            tv_info_a.setVisibility(View.GONE);
                            tv_info_b.setVisibility(View.VISIBLE);
                            tv_info_b.setText(R.string._dr_link_dr_link_no_link);
                            cancel.setText(R.string.quxiao);
                            sure.setText(R.string.apply_to);
                            cancel.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    SelectMBdialog.cancel();

                                }


                            });
                            sure.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                	SelectMBdialog.cancel();
                                    ((MainNavigationActivity) mActivity).startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "support_account").putExtra("nickName", "小秘书"));

                                }
                            });

                        } else if (infoString.equals(WifiInstallStatus.INSTALLED + "")) {

                            // The INSTALLED notice uses the single-button layout, so only the back
                            // button is wired.
                            SelectMBdialog = new AlertDialog.Builder(mActivity).create();

                            SelectMBdialog.show();
                            Window window = SelectMBdialog.getWindow();
                            WindowManager.LayoutParams p = window.getAttributes();
                            p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            p.alpha = 1.0f; // 设置本身透明度
                            p.dimAmount = 0.8f; // 设置黑暗度
                            window.setAttributes(p); // 把这些属性设置给窗口
                            window.setContentView(R.layout.dialog_dels_alert);
                            SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            TextView infoText = (TextView) window.findViewById(R.id.dialog_tv_1);
                            TextView button_qu = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                            infoText.setText(R.string._dr_link_no_link);
                            button_qu.setText(R.string._fanhui);
                            button_qu.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    SelectMBdialog.cancel();

                                }
                            });

                        }

                    }

                    @Override
                    public void onMessage(String msg) {

                    }

                    @Override
                    public void onError(DirectorError exception) {

                    }
                });
            }
        } else {
            mActivity.startActivityForResult(new Intent(mActivity, WebViewDialogActivity.class), 4114);
        }

    }

    /**
     * This method and getWifist both wrap mainFragment in a one-element list and act only when it
     * is non-null and currently visible; otherwise they do nothing. Exceptions, including one from
     * the cast to MainFragment, are printed and swallowed, so they do not propagate into the
     * countdown Handler.
     */
    public void getWifiInfo() {
        try {
            FragmentManager fm =  mActivity.getSupportFragmentManager();
            Fragment f = null;
            List<Fragment> fragments = java.util.Collections.<Fragment>singletonList(mActivity.mainFragment);
            for(Fragment fragment:fragments){
                if(fragment != null && fragment.isVisible()) {
                    f = fragment;
                    break;
                }
            }
            // Asks the presenter to attempt the connection. The countdown calls this at 13 and
            // again at 0.
            if(f != null){
                ((MainFragment)f).getPresenter().onConnectButtonClick();
            }
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the same fragment's presenter to initialise; clickForConnect calls this at the start of
     * each tap.
     */
    public void getWifist() {

        try {
            FragmentManager fm =  mActivity.getSupportFragmentManager();
            Fragment f = null;
            List<Fragment> fragments = java.util.Collections.<Fragment>singletonList(mActivity.mainFragment);
            for(Fragment fragment:fragments){
                if(fragment != null && fragment.isVisible()) {
                    f = fragment;
                    break;
                }
            }
            if(f != null){
                ((MainFragment)f).presenter.onInit();
            }
            return;
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.llIconMessage)
    private void gotoMessageList(View v) {
    }


    /**
     * Carries no click annotation, so it runs only when another caller invokes it.
     */
    public void gotoUser() {

    	mActivity.startActivity(new Intent(mActivity, PersonalHomeActivity.class));
    }

    /**
     * Opens a chat with the support account under a fixed nickname. The confirm button of the
     * NOT_INSTALLED dialog opens the same chat.
     */
    @OnClick(R.id.imgServiceIcon)
    public void gotoCustomerService(View v){
        mActivity.startActivity(new Intent(mActivity, ChatActivity.class).putExtra("userId", "support_account").putExtra("nickName", "小秘书"));
    }



    /**
     * Each status sets or keeps isSSID_EXIST and picks a button state. SSID_NOT_EXIST clears the
     * flag, while SSID_NOT_CONNECTED and WIFI_NOT_CONNECTED set it. Both connected statuses leave
     * the flag unchanged and start the internet probe. The checks are separate ifs, but any one
     * value matches at most one of them; any other value, null included, does nothing.
     */
    public void updateWifiBtn(NetworkConfig.WifiStatus wifiStatus) {

        if (wifiStatus == NetworkConfig.WifiStatus.SSID_NOT_EXIST) {
            isSSID_EXIST = false;
            notConnected();
        }
        if (wifiStatus == NetworkConfig.WifiStatus.SSID_NOT_CONNECTED) {
            isSSID_EXIST = true;
            notConnected();
        }

        if (wifiStatus == NetworkConfig.WifiStatus.SSID_IS_CONNECTED) {
            isConnected();
        }

        if (wifiStatus == NetworkConfig.WifiStatus.WIFI_NOT_CONNECTED) {
            isSSID_EXIST = true;
            notConnected();
        }

        if (wifiStatus == NetworkConfig.WifiStatus.WIFI_IS_CONNECTED) {
            isConnected();
        }
    }

    /**
     * The probe runs on a new thread because Android forbids network I/O on the main thread. The
     * millisecond timestamp makes each URL unique, so a cached reply cannot pass as live access;
     * the URL also goes through rewriteUrl before use.
     */
    public void isConnected() {

       new Thread() {
           public void run() {

               Boolean isURLConnection = false;

               DefaultHttpClient httpclient = new DefaultHttpClient();
               try {
                   HttpGet request = new HttpGet(com.galvobex.android.core.GalvoBexApplication.rewriteUrl("http://www.baidu.com/?asd=" + new Date().getTime()));
                   HttpResponse response;
                   response = httpclient.execute(request);
                   // Only a 200 response body is examined. A non-200 status or an exception leaves
                   // the button as it was.
                   if (response.getStatusLine().getStatusCode() == 200) {
                       String respHtml = EntityUtils.toString(response.getEntity());
                       Log.i("CC", ">......===  ");
                       // The real Baidu page carries its ICP licence number; a captive portal does not
                       if (respHtml.indexOf("京ICP证030173号") != -1) {
                           // Connected: the button stops reacting to taps and shows the connected
                           // text. Both view changes go through runOnUiThread because this code
                           // runs on a background thread.
                           mActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   clickForConnectBtn.setClickable(false);
                                   textConnectWifi.setText(((MainNavigationActivity) mActivity).getResources().getString(R.string.main_wifi_connected));
                               }
                           });
                       } else {
                           // A 200 page without the marker means something other than the real
                           // site answered, so the button stays tappable and shows the normal
                           // text.
                           mActivity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   clickForConnectBtn.setClickable(true);
                                   textConnectWifi.setText(((MainNavigationActivity) mActivity).getResources().getString(R.string.main_wifi_text));
                               }
                           });

                       }

                   }
               } catch (Exception e) {
                   e.printStackTrace();
               } finally {
                   // Shutting down the connection manager in finally releases the client's
                   // connections whether the request succeeded, returned another status or threw.
                   httpclient.getConnectionManager().shutdown();
               }


           }

       }.start();

    }

    /**
     * Touches views directly, so it must be called on the main thread. It restores the tappable
     * state that isConnected may have removed.
     */
    public void notConnected() {
        clickForConnectBtn.setClickable(true);
        textConnectWifi.setText(mActivity.getResources().getString(R.string.main_wifi_text));
    }


}
