/*
 * Shows the members of the user's department group and the admin actions on them. The fragment
 * only inflates its layout at creation. The first time it becomes visible, setUserVisibleHint
 * injects the views, and InitThing reads the cached group and user, works out whether the user is
 * an admin and starts load. load fetches the members through GroupBusiness, removes the current
 * user, refreshes the adapter and caches the payload in shared preferences. click opens the admin,
 * delete, add and new-group screens. For a non-admin, the add action runs activity_remind, a chain
 * of dialogs that either grants admin rights directly or sends an application for them.
 */
package com.galvobex.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.DeptActivity;
import com.galvobex.android.DeptDeletePersonActivity;
import com.galvobex.android.DeptMembersAddActivity;
import com.galvobex.android.DeptSetAdminActivity;
import com.galvobex.android.R;
import com.galvobex.android.adapter.DeptMembersAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.ConstactUtil;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.social.Group;
import com.galvobex.mshexpress.service.api.social.control.ApplyReturn;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.GroupMembersResultReturn;
import com.galvobex.mshexpress.service.api.user.group.GroupRoleParams;
import com.easemob.chatuidemo.activity.NewGroupActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室成员
 * 
 */
public class DeptMembersFragment extends ListFragment {

	private View v;
	private DeptActivity activity;
	private DeptMembersAdapter adapter;

    /**
     * This is the popup menu that the "others" image toggles, and isShow mirrors whether it is
     * visible.
     */
    @ViewInject(R.id.dept_members_caidan)
    private LinearLayout menuLL;
	@ViewInject(R.id.dept_members_add)
	private TextView menuOne;
	@ViewInject(R.id.dept_members_new)
	private TextView menuTwo;

    @ViewInject(R.id.dept_members_others)
	private ImageView imgOther;
	@ViewInject(R.id.title_names)
	private TextView title_name;
    @ViewInject(R.id.dept_members_admin_bottom_ll)
    private LinearLayout adminLL;

    /**
     * SelectMBdialog holds whichever dialog in the activity_remind chain is current. Each step
     * reassigns it, so a later cancel() closes only the most recent dialog.
     */
    private Dialog SelectMBdialog;
    private boolean isShow = false;
    /**
     * InitThing sets isAdmin when the user's id is among the group admins, and nothing in this
     * class sets it back to false. It is passed to the adapter and decides whether adminLL is
     * shown and which path the add action takes.
     */
    private boolean isAdmin = false;
    private boolean isFirst = true;
	private FrontiaStatistics stat;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only inflation happens here, and view injection waits for the first visible hint in
		// setUserVisibleHint.
		v = inflater.inflate(R.layout.fragment_dept_members, null);

		return v;
	}

    /**
     * 显示
     * @param isVisibleToUser
     */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Injection, the preference reads and the first load run only on the first visible hint.
		// Clearing isFirst stops later visibility changes from reloading or injecting again.
		if (getUserVisibleHint() && isFirst) {
			ViewUtils.inject(this, v);
			activity = (DeptActivity) getActivity();
			InitThing(true);
			isFirst = false;
		}
	}

    private List<ChatUser> contactList;
    Group group;
    User user;
     @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 4116 is the request code used when DeptDeletePersonActivity is launched from click. The
        // result code is not checked, so returning from that screen always reloads the list with
        // the progress dialog.
        switch (requestCode) {
            case 4116:
                //刷新科室成员
                load(true);
                break;

            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

	/**
	 * The adapter is built over an empty list and filled later by load. Title example: for the
	 * department name "ABC-12" the substring starts at the hyphen and the title becomes "科室成员-12".
	 * A name without a hyphen gets one inserted, giving "科室成员-ABC".
	 */
	public void InitThing(boolean show) {
		data = new ArrayList<User>();
        group = new SharedPreferencesUtilsGet(activity).getGroup();
        user = new SharedPreferencesUtilsGet(activity).getUser();
        if(user.getDepartment().getName().indexOf("-")==-1) {
            title_name.setText("科室成员-" + user.getDepartment().getName());
        }else{
            title_name.setText("科室成员"+ user.getDepartment().getName().substring(user.getDepartment().getName().indexOf("-"),user.getDepartment().getName().length()));
        }
        // Without a cached group the user is never marked as admin, and load returns at once.
        if(group!=null){
            for(int i=0;i<group.getAdmins().size();i++){
                if(group.getAdmins().get(i)==user.getId()) isAdmin=true;
            }
        }
        // The adapter has to exist before load runs, because load's success callback calls setData
        // on it.
        adapter = new DeptMembersAdapter(activity, activity, data, isAdmin, contactList);
        setListAdapter(adapter);
        load(show);

        // The admin bar at the bottom is hidden for non-admins and stays as laid out for admins.
        if(!isAdmin) adminLL.setVisibility(View.GONE);

	}

	private List<User> data;
	/**
	 * load returns without doing anything when no group is cached. show only controls the progress
	 * dialog, and each of the three callbacks cancels that dialog.
	 */
	public void load(boolean show){
		if (group == null) {
			return;
		}
		if(show) {
			activity.showProgressDialog();
			activity.updateProgressDialogMsg("加载中。。。");
		}

		// The static currentActivity gives the background thread below a Context to read call
		// records with.
		currentActivity = activity;
		GroupBusiness groupBusiness = new GroupBusiness(activity);
		groupBusiness.getGroupMembers(group.getId() + "", new IBusiness.BusinessCallBack<GroupMembersResultReturn>() {
			@Override
			public void onSuccess(GroupMembersResultReturn results) {

                // Call records are read on a separate thread and stored in GlobalConfig.map, and
                // the member list update does not wait for that read.
                new Thread(new Runnable() {
                    public void run() {
                        GlobalConfig.map = ConstactUtil.getAllCallRecords(currentActivity);
                    }
                }).start();

				// A fresh list replaces data on each response. If the payload has no members, the
				// adapter keeps whatever it showed before.
				data = new ArrayList<User>();
				if(results != null && results.getSuccess() != null
						&& results.getSuccess().getMembers() != null) {
					data.addAll(results.getSuccess().getMembers());
                    // 列表中不显示当前用户自己
                    for(User u : data){
                        if(u!=null && u.getId() == user.getId()){
                            data.remove(u);
                            break;
                        }
                    }
                    adapter.setData(data);
					setListAdapter(adapter);
					// The raw success payload is cached under "REST_API_GROUP_LIST". The
					// admin-grant path in activity_remind writes the updated group JSON under this
					// same key.
					SharedPreferencesUtil.saveData(activity, "REST_API_GROUP_LIST",
							JSON.toJSON(results.getSuccess()));
				}
				activity.cancelProgressDialog();
			}
			@Override
			public void onMessage(String message) {
				activity.cancelProgressDialog();
			}
			@Override
			public void onError(DirectorError error) {
				activity.cancelProgressDialog();
			}
		});
	}

    static Context currentActivity;

    /**
     * xUtils binds this handler to six view ids, all handled in this one switch.
     */
    @OnClick({R.id.all_back,R.id.dept_members_others,R.id.guanliyuanshezi,R.id.deletechengyuan,R.id.dept_members_add,R.id.dept_members_new})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.all_back:
                getActivity().finish();
                break;
            // Each tap flips isShow and shows or hides the menu to match it.
            case R.id.dept_members_others:
                if (isShow) {
                    isShow = false;
                    menuLL.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    menuLL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.guanliyuanshezi:
                Intent intent = new Intent(activity, DeptSetAdminActivity.class);
                startActivity(intent);
                break;
            case R.id.deletechengyuan:
                Intent intent1 = new Intent(activity, DeptDeletePersonActivity.class);
                startActivityForResult(intent1, 4116);
                break;
            // Admins go straight to DeptMembersAddActivity. For other users the admin count picks
            // the dialog path. Example: 2 admins gives activity_remind(true), a direct grant, and
            // 3 or more gives activity_remind(false), an application to review.
            case R.id.dept_members_add:
                isShow = false;
                menuLL.setVisibility(View.GONE);
                if (isAdmin) {
                    Intent intent2 = new Intent(getActivity(), DeptMembersAddActivity.class);
                    startActivity(intent2);
                }else {
                    if (group == null) break;
                    if (group.getAdmins().size() < 3) {
                        activity_remind(true);
                    }else {activity_remind(false);}
                }
                break;
            case R.id.dept_members_new:
                // Request code 0 falls into the default branch of onActivityResult, so returning
                // from NewGroupActivity triggers nothing here.
                Intent intent2 = new Intent(activity, NewGroupActivity.class).putExtra("groupType", "groupType");
                startActivityForResult(intent2, 0);
                isShow = false;
                menuLL.setVisibility(View.GONE);
                break;
        }
    }

	/**
	 * A finger lift or move closes the popup menu when it is open and leaves it alone otherwise.
	 */
	public void dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP||ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (isShow == true) {
				isShow = false;
				menuLL.setVisibility(View.GONE);
			}
		}
	}

    /**
     * activity_remind shows an explanation dialog. Its apply button opens a second dialog whose
     * "立即申请" button either calls setGroupAdmin (isMain) or applyAdmin. For isMain, a third
     * confirmation dialog replaces the second one and triggers that button programmatically.
     */
    private void activity_remind(final boolean isMain){
	SelectMBdialog = new AlertDialog.Builder(activity).create();
						SelectMBdialog.show();
						Window window = SelectMBdialog.getWindow();
						WindowManager.LayoutParams p = window.getAttributes();
						// Every dialog in this chain uses the same window setup: full width,
						// content height, fully opaque, and the screen behind dimmed to 0.8.
						p.height = WindowManager.LayoutParams.WRAP_CONTENT;
						p.width = WindowManager.LayoutParams.MATCH_PARENT;
						p.alpha = 1.0f;
						p.dimAmount = 0.8f;
						window.setAttributes(p);
						window
								.setContentView(R.layout.dialog_del_alert);
						// Clearing FLAG_ALT_FOCUSABLE_IM lets this dialog window interact with the
						// soft keyboard.
						SelectMBdialog.getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

						TextView tv_info_a = (TextView) window
								.findViewById(R.id.dialog_tv_1);
						TextView tv_info_b = (TextView) window
								.findViewById(R.id.dialog_tv_2);
						TextView cancel = (TextView) window
								.findViewById(R.id.dept_member_add_friend_cancel);
						TextView sure = (TextView) window
								.findViewById(R.id.dept_member_add_friend_submit);
                        tv_info_a.setVisibility(View.GONE);tv_info_b.setVisibility(View.VISIBLE);
                        tv_info_b.setText("只有科室管理员才有权限邀请或删除科室成员，您可以联系科室管理员进行邀请操作，或点击申请，系统将为您开通管理员功能。");
                        cancel.setText("稍后申请");
                        sure.setText("申请管理员");
                        cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                SelectMBdialog.cancel();

                            }
                        });
                        // The first dialog closes before the second one is built. These locals
                        // shadow the outer ones, so every later text change applies to the second
                        // dialog.
                        sure.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                SelectMBdialog.cancel();

                                SelectMBdialog = new AlertDialog.Builder(activity).create();
                                SelectMBdialog.show();
                                Window window = SelectMBdialog.getWindow();
                                WindowManager.LayoutParams p = window.getAttributes();
                                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                p.width = WindowManager.LayoutParams.MATCH_PARENT;
                                p.alpha = 1.0f;
                                p.dimAmount = 0.8f;
                                window.setAttributes(p);
                                window
                                        .setContentView(R.layout.dialog_del_alert);
                                SelectMBdialog.getWindow().clearFlags(
                                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                                TextView tv_info_a = (TextView) window
                                        .findViewById(R.id.dialog_tv_1);
                                TextView tv_info_b = (TextView) window
                                        .findViewById(R.id.dialog_tv_2);
                                TextView cancel = (TextView) window
                                        .findViewById(R.id.dept_member_add_friend_cancel);
                                // sure is final so the third dialog's confirm listener can call
                                // performClick on it.
                                final TextView sure = (TextView) window
                                        .findViewById(R.id.dept_member_add_friend_submit);
                                tv_info_a.setVisibility(View.GONE);tv_info_b.setVisibility(View.VISIBLE);
                                cancel.setText("稍后申请");
                                sure.setText("立即申请");
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SelectMBdialog.cancel();
                                    }
                                });

                                sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The direct grant marks this user as admin (isAdmin 1) of
                                        // the cached group on the server.
                                        if (isMain){
                                            GroupRoleParams params=new GroupRoleParams();
                                            params.setUid(user.getId());
                                            params.setGroupId(group.getId());
                                            params.setIsAdmin(1);
                                            AccountBusiness business=new AccountBusiness(activity);
                                            business.setGroupAdmin(params,new IBusiness.BusinessCallBack<String>() {
                                                @Override
                                                public void onSuccess(String results) {
                                                    SelectMBdialog.cancel();
                                                    SelectMBdialog = new AlertDialog.Builder(activity).create();
                                                    SelectMBdialog.show();
                                                    Window window = SelectMBdialog.getWindow();
                                                    WindowManager.LayoutParams p = window.getAttributes();
                                                    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                    p.alpha = 1.0f;
                                                    p.dimAmount = 0.8f;
                                                    window.setAttributes(p);
                                                    window.setContentView(R.layout.dialog_dels_alert);
                                                    SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                                    TextView a = (TextView) window.findViewById(R.id.dialog_tv_1);
                                                    TextView button_qu = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                                                    a.setText("\n恭喜您申请管理员成功\n");
                                                    button_qu.setText("返\t\t回");
                                                    button_qu.setOnClickListener(new View.OnClickListener() {
                                                        public void onClick(View arg0) {
                                                            SelectMBdialog.cancel();
                                                            // After a grant, the cached group gets a new admin
                                                            // list made of the old admins plus this user. It is
                                                            // saved under the same preference key that load
                                                            // uses, and then the activity restarts and its
                                                            // notice view is clicked.
                                                            List<Long> admins_members = new ArrayList<Long>();
                                                            admins_members.addAll(group.getAdmins());
                                                            admins_members.add(user.getId());
                                                            group.setAdmins(admins_members);
                                                            SharedPreferencesUtil.saveData(activity, "REST_API_GROUP_LIST", JSON.toJSON(group).toString());
                                                            activity.start();
                                                            ((DeptActivity) activity).noticeRl.performClick();
                                                        }
                                                    });

                                                }
                                                @Override
                                                public void onMessage(String message) {
                                                }
                                                @Override
                                                public void onError(DirectorError error) {
                                                    // On failure only a toast appears, and no cached
                                                    // state is changed.
                                                    Toast.makeText(activity, "申请管理员失败", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }else {
                                            new AccountBusiness(activity).applyAdmin(user.getId(), group.getId() + "", "", new IBusiness.BusinessCallBack<ApplyReturn>() {

                                                @Override
                                                public void onSuccess(ApplyReturn applyReturn) {
                                                    SelectMBdialog.cancel();
                                                    SelectMBdialog = new AlertDialog.Builder(activity).create();
                                                    SelectMBdialog.show();
                                                    Window window = SelectMBdialog.getWindow();
                                                    WindowManager.LayoutParams p = window.getAttributes();
                                                    p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                                    p.width = WindowManager.LayoutParams.MATCH_PARENT;
                                                    p.alpha = 1.0f;
                                                    p.dimAmount = 0.8f;
                                                    window.setAttributes(p);
                                                    window.setContentView(R.layout.dialog_dels_alert);
                                                    SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                                    TextView a = (TextView) window.findViewById(R.id.dialog_tv_1);
                                                    TextView button_qu = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
                                                    // An accepted application only shows this message,
                                                    // and the cached group and isAdmin stay unchanged.
                                                    a.setText("\n您的申请已受理，我们会与科室管理员核实情况后，为您开通管理员权限，并第一时间通知您结果，在此之前请您耐心等待，谢谢！\n");
                                                    button_qu.setText("返\t\t回");
                                                    button_qu.setOnClickListener(new View.OnClickListener() {
                                                        public void onClick(View arg0) {
                                                            SelectMBdialog.cancel();
                                                        }
                                                    });
                                                }
                                                @Override
                                                public void onMessage(String message) {
                                                }
                                                @Override
                                                public void onError(DirectorError error) {
                                                    Toast.makeText(activity, "申请过程失败，请重新申请。。。", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                                // For isMain the second dialog closes as soon as it is built. The
                                // third dialog's confirm then calls sure.performClick(), which
                                // still runs the grant listener even though its dialog is closed.
                                if (isMain){
                                    // 再次确认后触发上一个对话框的申请按钮
                                    SelectMBdialog.cancel();
                                    final Dialog SelectMBdialog2 = new AlertDialog.Builder(activity).create();
                                    SelectMBdialog2.show();
                                    Window window2 = SelectMBdialog2.getWindow();
                                    WindowManager.LayoutParams p2 = window2.getAttributes();
                                    p2.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                    p2.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    p2.alpha = 1.0f;
                                    p2.dimAmount = 0.8f;
                                    window2.setAttributes(p2);
                                    window2
                                            .setContentView(R.layout.dialog_del_alert);
                                    SelectMBdialog2.getWindow().clearFlags(
                                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                                    TextView tv_info_a2 = (TextView) window2
                                            .findViewById(R.id.dialog_tv_1);
                                    TextView tv_info_b2 = (TextView) window2
                                            .findViewById(R.id.dialog_tv_2);
                                    TextView cancel2 = (TextView) window2
                                            .findViewById(R.id.dept_member_add_friend_cancel);
                                    TextView sure2 = (TextView) window2
                                            .findViewById(R.id.dept_member_add_friend_submit);

                                    tv_info_a2.setVisibility(View.GONE);tv_info_b2.setVisibility(View.VISIBLE);
                                    tv_info_b2.setText("系统即将为您开通科室管理员权限，请您再次确认是否申请？");
                                    cancel2.setText("取消申请");
                                    sure2.setText("确定申请");
                                    cancel2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SelectMBdialog2.cancel();
                                        }
                                    });
                                    sure2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SelectMBdialog2.cancel();
                                            sure.performClick();
                                        }
                                    });
                                }else {
                                    // When the admin count is 3 or more, the second dialog stays
                                    // open with this text, and its "立即申请" button sends applyAdmin.
                                    tv_info_b.setText("由于您所在的科室已有3名管理员，是否需要增加管理员名额？ \n\n如需申请更多管理员名额，请点击立即申请，工作人员会尽快与您所在科室管理员联系，确认后方可开通。");
                                }
                            }
                        });

    }
    /**
     * onResume and onPause only delegate to Fragment and add no behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
