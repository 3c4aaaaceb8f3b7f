package com.galvobex.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvobex.android.activities.MainFragment;
import com.galvobex.android.activities.account.LoginActivity;
import com.galvobex.android.activities.user.PersonalDataLibFragment;
import com.galvobex.android.activities.user.PersonalHomeActivity;
import com.galvobex.android.adapter.ViewPagerAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.chat.activity.ContactlistFragment;
import com.galvobex.android.chat.dao.InviteMessgeDao;
import com.galvobex.android.chat.dao.UserDao;
import com.galvobex.android.chat.dao.beans.ChatUser;
import com.galvobex.android.chat.dao.beans.InviteMessage;
import com.galvobex.android.core.GalvoBexApplication;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.core.config.GlobalConfig;
import com.galvobex.android.shortcutbadger.ShortcutBadger;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.common.HashmapReturn;
import com.galvobex.mshexpress.service.api.social.control.GroupAdminApplicationReturn;
import com.galvobex.mshexpress.service.api.user.Banner;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;
import com.galvobex.mshexpress.service.api.user.control.UserListReturn;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 主导航页面，底部五个标签切换ViewPager中的各个Fragment
 */
public class MainNavigationActivity extends BaseActivity {
	protected static final String TAG = "MainNavigationActivity";
	@ViewInject(R.id.main_fl)
	private ViewPager viewpager;
	private ViewPagerAdapter adapter;
	@ViewInject(R.id.main_nav_me)
	private RelativeLayout meRl;
	@ViewInject(R.id.advertisement_tishi)
	private RelativeLayout advertisementImgRL;
	@ViewInject(R.id.advertisement_img)
	private ImageView advertisementImg;
	private TextView unreadLabel;
	private TextView unreadAddressLable;
	private RelativeLayout[] mTabs;
	private ArrayList<Fragment> pageViews; 
	private ChatAllHistoryFragment chatHistoryFragment;
	private ContactlistFragment contactListFragment;
	private PersonalHomeActivity personalHomeFragment;
	private PersonalDataLibFragment dataLibFragment;
	private int currentTabIndex;
	private int index;
	private TextView[] mText;
	private InviteMessgeDao inviteMessgeDao;
	private UserDao userDao;
	public String currentPath = "";
	private Dialog SelectMBdialog;
	private AlertDialog.Builder conflictBuilder;
	private AlertDialog.Builder accountRemovedBuilder;
	private boolean isConflictDialogShow;
	private boolean isAccountRemovedDialogShow;
	private ArrayList<String> occlude = new ArrayList<String>();
	public MainFragment mainFragment;
	public User user;
	public boolean isConflict = false;
	private boolean isCurrentAccountRemoved = false;
	@ViewInject(R.id.main_know)
	private ImageView know;
	@ViewInject(R.id.main_first)
	private RelativeLayout knowRL;
	@ViewInject(R.id.main_nav_msg)
	private RelativeLayout main_nav_msg;
	@ViewInject(R.id.data_back)
	private ImageView dataBack;
	@ViewInject(R.id.data_know)
	private ImageView dataKnow;
	@ViewInject(R.id.data_first)
	private RelativeLayout dataKnowRL;
	@ViewInject(R.id.data_tishi_know)
	private ImageView dataTishiKnow;
	@ViewInject(R.id.data_first_tishi)
	private RelativeLayout dataTishiKnowRL;
	@ViewInject(R.id.data_xieyi)
	private ImageView dataXieyi;
	private boolean isdataAgree = true;
	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
	private Timer timer;
	private MyGroupChangeListener groupChangeListener;
	private int time = 5;
	private TimerTask task;
	private Runnable countdownRunnable = new Runnable() {
		
		@Override
		public void run() {
			try {
				time--;
				if(time <= 0){
					task.cancel();
					task = null;
					time = 3;
					advertisementImgRL.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};
	public void memoClick(){
		meRl.performClick();
		personalHomeFragment.memoClick();
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP
				|| ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (dataLibFragment != null) {
				dataLibFragment.dispatchTouchEvent(ev);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				personalHomeFragment.updateAuthenticationImageView_bg();
				break;
				case 4097:{
				personalHomeFragment.updateAuthenticationImageView();
			}
				break;
			case 4112:{
				String isAgree = data.getStringExtra("isAgree");
				if("0".equals(isAgree)){
					isdataAgree = false;
				}else{
					isdataAgree = true;
				}
			}
				break;
				case 4120:{
					dataLibFragment.updateUi();
				}
				break;
			case 4114:
				mainFragment.viewController.getWifiInfo();
				break;
			default:
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 防止被踢后,重新登录，回到此页面
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			GalvoBexApplication.getInstance().logout(null);
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		setContentView(R.layout.activity_main_bottom);
		ViewUtils.inject(this);
		initView();
		timer = new Timer();
		user = new SharedPreferencesUtilsGet(this).getUser();
		String first_main = (String) SharedPreferencesUtil.getData(MainNavigationActivity.this, "FIRST_MAIN", "");
		if(first_main == null || "".equals(first_main)){
			knowRL.setVisibility(View.VISIBLE);
		}else{
			knowRL.setVisibility(View.GONE);
		}
		know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.saveData(MainNavigationActivity.this, "FIRST_MAIN", "true");
				knowRL.setVisibility(View.GONE);
			}
		});
		dataKnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isdataAgree){
					SharedPreferencesUtil.saveData(MainNavigationActivity.this, "FIRST_DATA_XIEYI", "true");
					dataKnowRL.setVisibility(View.GONE);
					index = 3;
					changeFragment(index);
				}else{
					showToast("你必须要先同意协议");
				}
			}
		});
		dataXieyi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(MainNavigationActivity.this, AboutUsAgreementActivity.class);
				in.putExtra("type", "data");
				startActivityForResult(in, 4112);
			}
		});
		
		dataBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dataKnowRL.setVisibility(View.GONE);
				index = 0;
				changeFragment(index);
			}
		});
		dataTishiKnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferencesUtil.saveData(MainNavigationActivity.this, "FIRST_DATA", "true");
				dataTishiKnowRL.setVisibility(View.GONE);
			}
		});
		if (getIntent().getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		} else if (getIntent().getBooleanExtra("account_removed", false) && !isAccountRemovedDialogShow) {
			showAccountRemovedDialog();
		}
		inviteMessgeDao = new InviteMessgeDao(this);
		userDao = new UserDao(this);
		chatHistoryFragment = new ChatAllHistoryFragment();
		contactListFragment = new ContactlistFragment();
		mainFragment = new MainFragment();
		personalHomeFragment = new PersonalHomeActivity();
		dataLibFragment = new PersonalDataLibFragment();

		pageViews  = new ArrayList<Fragment>();
		pageViews.add(mainFragment);
		pageViews.add(chatHistoryFragment);
		pageViews.add(contactListFragment);
		pageViews.add(dataLibFragment);
		pageViews.add(personalHomeFragment);
		
		adapter = new ViewPagerAdapter(getSupportFragmentManager(),pageViews);
		viewpager.setAdapter(adapter);
		viewpager.setOffscreenPageLimit(5);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			
				mTabs[arg0].performClick();

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		if (GlobalConfig.ENTERJOINTOP) {
			viewpager.setCurrentItem(1);
			GlobalConfig.ENTERJOINTOP = false;
		}else{
			viewpager.setCurrentItem(0);
			for(Banner banner : user.getBannerList()){
				if (banner.getType() == 5) {
					advertisementImgRL.setVisibility(View.VISIBLE);
					UniversalImageLoadTool.disPlay(banner.getBanner_url(), advertisementImg, this);
					task = new TimerTask() {
						
						@Override
						public void run() {
							runOnUiThread(countdownRunnable);
						}
					};
					timer.schedule(task, 0, 1000);
					break;
				}
			}
		}
		
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
				.getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(10000);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);	
		// setContactListener监听联系人的变化等
		EMContactManager.getInstance().setContactListener(new MyContactListener());
		// 注册群聊相关的listener
		groupChangeListener = new MyGroupChangeListener();
		EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
		EMChat.getInstance().setAppInited();
		
		getTopActivity(this);
	}
	private void load(){
		new AccountBusiness(this).getContacts((String)SharedPreferencesUtil.getData(this,"USER_UID", "0"),"FOLLOW", 0,
				new BusinessCallBack<String>() {

					@Override
					public void onSuccess(String results) {
						try {
							JSONObject ob = new JSONObject(results);
							String info = ob.getString("success");
							SharedPreferencesUtil.saveData(MainNavigationActivity.this,
									"FOLLOW_LIST", info);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(DirectorError exception) {
						cancelProgressDialog();
					}

					@Override
					public void onMessage(String msg) {
						cancelProgressDialog();
					}
				});
		List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
		String gid = "";
		for (int i = 0; i < grouplist.size(); i++) {
			gid= gid + grouplist.get(i).getGroupId()+",";
		}
		new GroupBusiness(getApplicationContext()).getGroupIcon(gid, new BusinessCallBack<HashmapReturn>() {
			
			@Override
			public void onSuccess(HashmapReturn results) {
				try {
					String info = JSON.toJSONString(results
							.getSuccess());
					SharedPreferencesUtil.saveData(MainNavigationActivity.this,
							"PREFERENCES_KEY_GROUPICON", info);
				} catch (Exception e) {
					e.printStackTrace();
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
	

	/**
	 * 初始化组件
	 */
	private void initView() {
		unreadLabel = (TextView) findViewById(R.id.main_unread_msg_number);
		unreadAddressLable = (TextView) findViewById(R.id.main_unread_address_number);
		mTabs = new RelativeLayout[5];
		mTabs[0] = (RelativeLayout) findViewById(R.id.main_nav_main);
		mTabs[1] = (RelativeLayout) findViewById(R.id.main_nav_msg);
		mTabs[2] = (RelativeLayout) findViewById(R.id.main_nav_contacts);
		mTabs[3] = (RelativeLayout) findViewById(R.id.main_nav_datalib);
		mTabs[4] = (RelativeLayout) findViewById(R.id.main_nav_me);
		 mText = new TextView[5];
		 mText[0] = (TextView) findViewById(R.id.main_nav_main_tv);
		 mText[1] = (TextView) findViewById(R.id.main_nav_msg_tv);
		 mText[2] = (TextView) findViewById(R.id.main_nav_contacts_tv);
		 mText[3] = (TextView) findViewById(R.id.main_nav_datalib_tv);
		 mText[4] = (TextView) findViewById(R.id.main_nav_me_tv);
		if (GlobalConfig.ENTERJOINTOP) {
			 mText[1].setBackgroundResource(R.color.dark_theme_color );
			mTabs[1].setSelected(true);
		} else {
			mText[0].setBackgroundResource(R.color.dark_theme_color );
			mTabs[0].setSelected(true);
		}
		load();
	}

	@OnClick(value = {
			R.id.main_nav_main, 
			R.id.main_nav_msg,
			R.id.main_nav_contacts,
			R.id.main_nav_me,
			R.id.main_nav_datalib

	})
	/**
	 * button点击事件
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.main_nav_main:
			index = 0;
			break;
		case R.id.main_nav_msg:
			index = 1;
			if(new SharedPreferencesUtilsGet(getApplicationContext()).getUser()
				.getStatus() == UserStatus.INACTIVE){
				index = 0;
				ShowDialog();
			}
			break;
		case R.id.main_nav_contacts:
			index = 2;
			if(new SharedPreferencesUtilsGet(getApplicationContext()).getUser()
					.getStatus() == UserStatus.INACTIVE){
					index = 0;
					ShowDialog();
				}
			break;
		case R.id.main_nav_datalib:
			index = 3;
			if(new SharedPreferencesUtilsGet(getApplicationContext()).getUser()
					.getStatus() == UserStatus.INACTIVE){
					index = 0;
					ShowDialog();
					break;
				}
			String first_data = (String) SharedPreferencesUtil.getData(MainNavigationActivity.this, "FIRST_DATA_XIEYI", "");
			if(first_data == null || "".equals(first_data)){
				dataKnowRL.setVisibility(View.VISIBLE);
				index = 0;
			}else{
				dataKnowRL.setVisibility(View.GONE);
				
			}
			break;
		case R.id.main_nav_me:
			index = 4;
			break;
		}
		changeFragment(index);
	}

	private void changeFragment(int index){
		for(int i = 0;i<mText.length;i++){
			if(i == index){
				 mText[i].setBackgroundResource(R.color.dark_theme_color );
			}else{
				 mText[i].setBackgroundResource(R.drawable.main_bottom_bg_bar_bg );
			}
		}
		viewpager.setCurrentItem(index);
		mTabs[currentTabIndex].setSelected(false);
		// 把当前tab设为选中状态
		mTabs[index].setSelected(true);
		currentTabIndex = index;
		if(index == 3){
			String first_data = (String) SharedPreferencesUtil.getData(MainNavigationActivity.this, "FIRST_DATA", "");
			if(first_data == null || "".equals(first_data)){
				dataTishiKnowRL.setVisibility(View.VISIBLE);
			}else{
				dataTishiKnowRL.setVisibility(View.GONE);
				
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (groupChangeListener != null) {
			EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
		}
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
		if (conflictBuilder != null) {
			conflictBuilder.create().dismiss();
			conflictBuilder = null;
		}
	}

	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
		
		ShortcutBadger.with(getApplicationContext()).count((EMChatManager.getInstance()
				.getUnreadMsgsCount() <= 99) ? EMChatManager.getInstance()
				.getUnreadMsgsCount() : 99);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

	}
	
	public void updateUnreadAddressLable() {
		runOnUiThread(new Runnable() {
			public void run() {
				int count = getUnreadAddressCountTotal();
				if (count > 0) {
					unreadAddressLable.setText(String.valueOf(count));
					unreadAddressLable.setVisibility(View.VISIBLE);
				} else {
					unreadAddressLable.setVisibility(View.INVISIBLE);
				}
			}
		});

	}
	/**
	 * 获取未读申请与通知消息
	 * 
	 * @return
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		if(GalvoBexApplication.getInstance().getContactList().get("item_new_friends")!=null)
			unreadAddressCountTotal = GalvoBexApplication.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
		return unreadAddressCountTotal;
	}
	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		
		return unreadMsgCountTotal;
	}

	/**
	 * 设置头像
	 * @param username
	 * @return
	 */
	ChatUser setUserHead(String username){
		ChatUser user = new ChatUser();
		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		if(username.equals("item_new_friends")){
			user.setHeader("");
		}else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}
	String getTopActivity(Activity context)
    { 
        ActivityManager manager=(ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);; 
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1); 
        if (runningTaskInfos != null){ 
            String s  = runningTaskInfos.get(0).topActivity.toString();
        	return s; 
        }
        else 
            return null; 
    }

	/**
	 * 保存提示消息
	 * 
	 * @param msg
	 */
	private void notifyNewIviteMessage(InviteMessage msg) {
		saveInviteMsg(msg);
		// 提示有新消息
		EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

		// 刷新bottom bar消息未读数
		updateUnreadAddressLable();
		// 刷新好友页面ui
		if (currentTabIndex == 2)
			contactListFragment.refresh();

	}
	/**
	 * 保存邀请等msg
	 * 
	 * @param msg
	 */
	private void saveInviteMsg(InviteMessage msg) {
		// 保存msg
		inviteMessgeDao.saveMessage(msg);
		// 未读数加1
		ChatUser user = (ChatUser) GalvoBexApplication.getInstance().getContactList()
				.get("item_new_friends");
		user.setUnreadMsgCount(user.getUnreadMsgCount() + 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isConflict && !isCurrentAccountRemoved) {
			updateUnreadLabel();
			updateUnreadAddressLable();
			EMChatManager.getInstance().activityResumed();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		outState.putBoolean("account_removed", isCurrentAccountRemoved);
		super.onSaveInstanceState(outState);
	}

	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	public void showConflictDialog() {
		isConflictDialogShow = true;
		GalvoBexApplication.getInstance().logout(null);
		String logoffNotice = getResources().getString(R.string.Logoff_notification);
		if (!MainNavigationActivity.this.isFinishing()) {
			try {
				SelectMBdialog = new AlertDialog.Builder(this)
						.create();
				SelectMBdialog.show();
				Window window = SelectMBdialog.getWindow();
				WindowManager.LayoutParams p = window.getAttributes();// 获取对话框当前的参数值
				p.height = WindowManager.LayoutParams.WRAP_CONTENT;
				p.width = WindowManager.LayoutParams.FILL_PARENT;
				p.alpha = 1.0f; // 设置本身透明度
				p.dimAmount = 0.8f; // 设置黑暗度
				window.setAttributes(p); // 设置生效
				window.setContentView(R.layout.dialog_del_alert); // 设置布局
				 SelectMBdialog.getWindow().clearFlags(
				 WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
				TextView tixing = (TextView) window.findViewById(R.id.tixing);
				TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
				TextView cancel = (TextView) window
						.findViewById(R.id.dept_member_add_friend_cancel);
				TextView sure = (TextView) window
						.findViewById(R.id.dept_member_add_friend_submit);
				tv_info_a.setVisibility(View.GONE);
				tv_info_b.setVisibility(View.VISIBLE);
				tixing.setText(logoffNotice);
				tv_info_b.setText("\n您的账号在另外一台手机设备登录。如非本人操作，则密码可能已泄露，建议及时修改密码，或打400-0000-000电话！");
				cancel.setText("知道了");
				sure.setText("重新登录");
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						SelectMBdialog.cancel();
						new AccountBusiness(getApplicationContext())
								.logout(new BusinessCallBack<String>() {

									@Override
									public void onSuccess(String results) {
										ShortcutBadger.with(getApplicationContext()).count(0);
										Intent intent = new Intent(Intent.ACTION_MAIN);
										intent.addCategory(Intent.CATEGORY_HOME);
										finish();
										Intent intent1 = new Intent(
												getApplicationContext(), LoginActivity.class);
										intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
												| Intent.FLAG_ACTIVITY_NEW_TASK);
										getApplicationContext().startActivity(
												intent1);
									}

									@Override
									public void onMessage(String msg) {

									}

									@Override
									public void onError(
											DirectorError exception) {

									}
								});
					}
				});
				sure.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SelectMBdialog.cancel();
						reLogin();
						isConflict = true;
					}
				});

			} catch (Exception e) {
				EMLog.e(TAG, "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}
	private void reLogin(){
		finish();
		
		startActivity(new Intent(this, LoginActivity.class));
	}
	/**
	 * 帐号被移除的dialog
	 */
	public void showAccountRemovedDialog() {
		isAccountRemovedDialogShow = true;
		GalvoBexApplication.getInstance().logout(null);
		String removedNotice = getResources().getString(R.string.Remove_the_notification);
		if (!MainNavigationActivity.this.isFinishing()) {
			try {
				if (accountRemovedBuilder == null)
					accountRemovedBuilder = new AlertDialog.Builder(MainNavigationActivity.this);
				accountRemovedBuilder.setTitle(removedNotice);
				accountRemovedBuilder.setMessage(R.string.em_user_remove);
				accountRemovedBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								accountRemovedBuilder = null;
								finish();
								startActivity(new Intent(MainNavigationActivity.this, LoginActivity.class));
							}
						});
				accountRemovedBuilder.setCancelable(false);
				accountRemovedBuilder.create().show();
				isCurrentAccountRemoved = true;
			} catch (Exception e) {
				EMLog.e(TAG, "---------color userRemovedBuilder error" + e.getMessage());
			}

		}

	}

	/***
	 * 好友变化listener
	 * 
	 */
	private class MyContactListener implements EMContactListener {
		
		@Override
		public void onContactAdded(List<String> usernameList) {
			// 保存增加的联系人
			for (final String username : usernameList) {
				new AccountBusiness(getApplicationContext()).findUserByChatUid(username,
						new BusinessCallBack<UserListReturn>() {

							@Override
							public void onSuccess(UserListReturn results) {
								ChatUser user = setUserHead(username);
								user.setAvatar(results.getSuccess().get(0)
										.getUserIcon());
								user.setNick(results.getSuccess().get(0)
										.getFullname());
								user.setYswId(String.valueOf(results
										.getSuccess().get(0).getId()));
								user.setUsername(username);
								if (!GalvoBexApplication.getInstance()
										.getContactList()
										.containsKey(username.toLowerCase())) {
									userDao.saveContact(user);
								}
								GalvoBexApplication.getInstance()
										.getContactList()
										.put(username.toLowerCase(), user);
								Intent intents = new Intent();
								intents.setAction("com.galvobex.android.send.add");
								sendBroadcast(intents);
							}

							@Override
							public void onMessage(String msg) {
							}

							@Override
							public void onError(DirectorError exception) {
							}
						});

			}
			if (currentTabIndex == 2)
				contactListFragment.refresh();
		}

		@Override
		public void onContactDeleted(final List<String> usernameList) {
			// 被删除
			Map<String, ChatUser> localUsers = GalvoBexApplication.getInstance().getContactList();
			for (String username : usernameList) {
				localUsers.remove(username);
				userDao.deleteContact(username);
				inviteMessgeDao.deleteMessage(username);
			}
			Intent intents = new Intent();
			intents.setAction("com.galvobex.android.send.add");
			sendBroadcast(intents);
			runOnUiThread(new Runnable() {
				public void run() {
					// 如果正在与此用户的聊天页面
					String removedFromChatNotice = getResources().getString(R.string.have_you_removed);
					if (ChatActivity.activityInstance != null && usernameList.contains(ChatActivity.activityInstance.getToChatUsername())) {
						Toast.makeText(MainNavigationActivity.this, ChatActivity.activityInstance.getToChatUsername() + removedFromChatNotice, Toast.LENGTH_LONG).show();
						ChatActivity.activityInstance.finish();
					}
					updateUnreadLabel();
					// 刷新ui
					if (currentTabIndex == 2)
						contactListFragment.refresh();
					else if (currentTabIndex == 1)
						chatHistoryFragment.refresh();

				}
			});
		}

		@Override
		public void onContactInvited(final String chatUid, final String reason) {
			//如果相互邀请，则取最新的一个邀请
			List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
			for (InviteMessage inviteMessage : msgs) {
				if ((inviteMessage.getGroupId() == null)
						&& inviteMessage.getFrom().equals(chatUid)) {
					inviteMessgeDao.deleteMessage(chatUid);
				}
			}
			new AccountBusiness(getApplicationContext()).findUserByChatUid(
					chatUid, new BusinessCallBack<UserListReturn>() {

						@Override
						public void onSuccess(UserListReturn results) {
							InviteMessage msg = new InviteMessage();
							msg.setFrom(chatUid);
							msg.setYswId(String.valueOf(results.getSuccess()
									.get(0).getId()));
							msg.setYswName(results.getSuccess().get(0)
									.getFullname());
							msg.setAvatar(results.getSuccess().get(0)
									.getUserIcon());
							msg.setTime(System.currentTimeMillis());
							msg.setReason(reason);
							msg.setStatus(InviteMessage.InviteMesageStatus.BEINVITEED);
							notifyNewIviteMessage(msg);
							Intent intents = new Intent();
							intents.setAction("com.galvobex.android.send.add");
							sendBroadcast(intents);
						}

						@Override
						public void onMessage(String msg) {
						}

						@Override
						public void onError(DirectorError exception) {
						}
					});
		}

		@Override
		public void onContactAgreed(final String chatUid) {
			new AccountBusiness(getApplicationContext()).findUserByChatUid(
					chatUid, new BusinessCallBack<UserListReturn>() {

						@Override
						public void onSuccess(UserListReturn results) {
							List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
							for (InviteMessage inviteMessage : msgs) {
								if (inviteMessage.getFrom().equals(chatUid)) {
									return;
								}
							}
							InviteMessage msg = new InviteMessage();
							msg.setFrom(chatUid);
							msg.setYswId(String.valueOf(results.getSuccess().get(0).getId()));
							msg.setYswName(results.getSuccess().get(0).getFullname());
							msg.setAvatar(results.getSuccess().get(0).getUserIcon());
							msg.setTime(System.currentTimeMillis());
							Log.d(TAG, results.getSuccess().get(0).getFullname() + "同意了你的好友请求");
							msg.setStatus(InviteMessage.InviteMesageStatus.BEAGREED);
							notifyNewIviteMessage(msg);
							 Intent intents = new Intent();
							 intents.setAction("com.galvobex.android.send.add");
							 sendBroadcast(intents);
						}

						@Override
						public void onMessage(String msg) {
						}

						@Override
						public void onError(DirectorError exception) {
						}
					});
		}
		
		@Override
		public void onContactRefused(final String chatUid) {
			new AccountBusiness(getApplicationContext()).findUserByChatUid(
					chatUid, new BusinessCallBack<UserListReturn>() {

						@Override
						public void onSuccess(UserListReturn results) {
							List<InviteMessage> msgs = inviteMessgeDao.getMessagesList();
							for (InviteMessage inviteMessage : msgs) {
								if (inviteMessage.getFrom().equals(chatUid)) {
									return;
								}
							}
							InviteMessage msg = new InviteMessage();
							msg.setFrom(chatUid);
							msg.setYswId(String.valueOf(results.getSuccess()
									.get(0).getId()));
							msg.setYswName(results.getSuccess().get(0)
									.getFullname());
							msg.setAvatar(results.getSuccess().get(0)
									.getUserIcon());
							msg.setTime(System.currentTimeMillis());
							Log.d(TAG, results.getSuccess().get(0).getFullname()
									+ "拒绝了你的好友请求");
							msg.setStatus(InviteMessage.InviteMesageStatus.REFUSED);
							notifyNewIviteMessage(msg);
							 Intent intents = new Intent();
							 intents.setAction("com.galvobex.android.send.add");
							 sendBroadcast(intents);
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

	/**
	 * 群组变化listener
	 * 
	 */
	private class MyGroupChangeListener implements GroupChangeListener {

		@Override
		public void onInvitationReceived(String groupId, final String groupName, String inviter, String reason) {
			boolean hasGroup = false;
			for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
				if (group.getGroupId().equals(groupId)) {
					hasGroup = true;
					break;
				}
			}
			if (hasGroup) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), "您已加入" + groupName, Toast.LENGTH_SHORT).show();
						updateUnreadLabel();
						// 刷新ui
						if (currentTabIndex == 1)
							chatHistoryFragment.refresh();
						if (CommonUtils.getTopActivity(MainNavigationActivity.this).equals(GroupsActivity.class.getName())) {
							GroupsActivity.instance.onResume();
						}
					}
				});
			}
		}

		@Override
		public void onInvitationAccpted(String groupId, String inviter, String reason) {
		}

		@Override
		public void onInvitationDeclined(String groupId, String invitee, String reason) {
		}

		@Override
		public void onUserRemoved(String groupId, final String groupName) {
			Log.i("CC", " 提示用户被T了，demo省略此步骤");
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						Toast.makeText(getApplicationContext(), "您已被管理员移除" + groupName, Toast.LENGTH_SHORT).show();
						updateUnreadLabel();
						chatHistoryFragment.refresh();
						if (CommonUtils.getTopActivity(MainNavigationActivity.this).equals(GroupsActivity.class.getName())) {
							GroupsActivity.instance.onResume();
						}
					} catch (Exception e) {
						EMLog.e(TAG, "refresh exception " + e.getMessage());
					}
				}
			});
		}

		@Override
		public void onGroupDestroy(String groupId, final String groupName) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), groupName + "已被管理员解散", Toast.LENGTH_SHORT).show();
					updateUnreadLabel();
					chatHistoryFragment.refresh();
					if (CommonUtils.getTopActivity(MainNavigationActivity.this).equals(GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();
					}
				}
			});
		}

		@Override
		public void onApplicationReceived(final String groupId, final String groupName, final String applyer,
				final String reason) {
			new AccountBusiness(getApplicationContext()).findUserByChatUid(
					applyer, new BusinessCallBack<UserListReturn>() {

						@Override
						public void onSuccess(UserListReturn results) {
							// 申请加入群组的消息
							InviteMessage msg = new InviteMessage();
							msg.setFrom(applyer);
							msg.setTime(System.currentTimeMillis());
							msg.setGroupId(groupId);
							msg.setGroupName(groupName);
							msg.setReason(reason);
							msg.setYswId(String.valueOf(results.getSuccess()
									.get(0).getId()));
							msg.setYswName(results.getSuccess().get(0)
									.getFullname());
							msg.setAvatar(results.getSuccess().get(0)
									.getUserIcon());
							Log.i("CC", results.getSuccess().get(0).getFullname()
									+ " 申请加入群组：" + groupName);
							Log.d(TAG, applyer + " 申请加入群组：" + groupName);
							msg.setStatus(InviteMessage.InviteMesageStatus.BEAPPLYED);
							notifyNewIviteMessage(msg);
							Intent intents = new Intent();
							intents.setAction("com.galvobex.android.send.add");
							sendBroadcast(intents);
						}

						@Override
						public void onMessage(String msg) {
						}

						@Override
						public void onError(DirectorError exception) {
						}
					});
		}

		@Override
		public void onApplicationAccept(String groupId, String groupName, String accepter) {
			String acceptNotice = getResources().getString(R.string.Agreed_to_your_group_chat_application);
			// 加群申请被同意，存一条群聊消息
			EMMessage msg = EMMessage.createReceiveMessage(Type.TXT);
			msg.setChatType(ChatType.GroupChat);
			msg.setFrom(accepter);
			msg.setTo(groupId);
			msg.setMsgId(UUID.randomUUID().toString());
			msg.addBody(new TextMessageBody(acceptNotice));
			EMChatManager.getInstance().saveMessage(msg);
			// 提示有新消息
			EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

			runOnUiThread(new Runnable() {
				public void run() {
					updateUnreadLabel();
					// 刷新ui
					if (currentTabIndex == 1)
						chatHistoryFragment.refresh();
					if (CommonUtils.getTopActivity(MainNavigationActivity.this).equals(GroupsActivity.class.getName())) {
						GroupsActivity.instance.onResume();
					}
				}
			});
		}

		@Override
		public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键只把应用退到后台
			moveTaskToBack(false);
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 显示Dialog
	 */
	private void ShowDialog(){

			SelectMBdialog = new AlertDialog.Builder(this)
					.create();
			SelectMBdialog.show();
			Window window = SelectMBdialog.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();// 获取对话框当前的参数值
			p.height = WindowManager.LayoutParams.WRAP_CONTENT;
			p.width = WindowManager.LayoutParams.FILL_PARENT;
			p.alpha = 1.0f; // 设置本身透明度
			p.dimAmount = 0.8f; // 设置黑暗度
			window.setAttributes(p); // 设置生效
			window.setContentView(R.layout.dialog_dels_alert); // 设置布局
			SelectMBdialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			
			TextView view = (TextView) window.findViewById(R.id.tixing);
			TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
			
			 TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
			 TextView cancel = (TextView) window
			 .findViewById(R.id.dept_member_add_friend_cancel);
			tv_info_a.setVisibility(View.VISIBLE);
			tv_info_b.setVisibility(View.GONE);
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SelectMBdialog.cancel();
				}
			});
	
	}

	/**
	 * 消息广播接收者
	 * 
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * 新消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if(message == null){
				return;
			}
			boolean ba = false;
			// 只处理不属于当前聊天页面的消息
			if ((ChatActivity.activityInstance == null
					|| ((message.getChatType() == ChatType.GroupChat) ? !message.getTo().equals(
							ChatActivity.activityInstance.getToChatUsername()) : !from
							.equals(ChatActivity.activityInstance.getToChatUsername())))) {
				ba = true;
			}
			if(ba == false){
				return;
			}
			abortBroadcast();
			List<String> gof = new SharedPreferencesUtilsGet(getApplicationContext()).getGroupsOfNotificationDisabled();
			occlude.clear();
			if (gof != null) {
				EMChatManager.getInstance().getChatOptions()
						.setGroupsOfNotificationDisabled(occlude);
				occlude.addAll(gof);
			}
			if (occlude == null || occlude.size() == 0) {
				EMChatOptions options = EMChatManager.getInstance()
						.getChatOptions();
				boolean sav = options.getNotifyBySoundAndVibrate();
				if (!sav) {
					Intent intents = new Intent();
					intents.setAction("com.galvobex.android.send");
					sendBroadcast(intents);
				} else {
					notifyNewMessage(message);
					updateUnreadLabel();
					if (currentTabIndex == 1) {
						// 当前页面如果为聊天历史页面，刷新此页面
						if (chatHistoryFragment != null) {
							chatHistoryFragment.refresh();
						}
					}
				}
			} else {
				boolean occludes = false;
				for (int i = 0; i < occlude.size(); i++) {
					if((occlude.get(i)).equals(message.getTo())){
						occludes = true;
					}
				}
				if (occludes) {
					Intent intents = new Intent();
					intents.setAction("com.galvobex.android.send");
					sendBroadcast(intents);
					updateUnreadLabel();
					if (currentTabIndex == 1) {
						// 当前页面如果为聊天历史页面，刷新此页面
						if (chatHistoryFragment != null) {
							chatHistoryFragment.refresh();
						}
					}
				}else {
					EMChatOptions options = EMChatManager.getInstance().getChatOptions();
					boolean sav = options.getNotifyBySoundAndVibrate();
					if (!sav) {
						Intent intents = new Intent();
						intents.setAction("com.galvobex.android.send");
						sendBroadcast(intents);
					} else {
						notifyNewMessage(message);
						updateUnreadLabel();
						if (currentTabIndex == 1) {
							// 当前页面如果为聊天历史页面，刷新此页面
							if (chatHistoryFragment != null) {
								chatHistoryFragment.refresh();
							}
						}
					}
				}
			}

		}
	}

	/**
	 * 消息回执BroadcastReceiver
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			
			EMConversation conversation = EMChatManager.getInstance().getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);
				
				if (msg != null) {
	                if(ChatActivity.activityInstance == null || msg.getChatType() != ChatType.Chat || !from.equals(ChatActivity.activityInstance.getToChatUsername()))
	                {
                      msg.isAcked = true;
	                }
				}
			}
			
		}
	};
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
             final EMMessage message = intent.getParcelableExtra("message");
			if (message != null) {
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				String action = cmdMsgBody.action;// 获取自定义action
				if ("CM_SIGN_OUT".equals(action)
						|| "CM_UPDATE_CONTACT".equals(action)
						|| "CM_PERSONAL_CHANGED".equals(action)
						|| "CM_GROUP_MEMBER_CHANGED".equals(action)) {

				} else if ("CM_AUTH_GRANTED".equals(action)) {
					
					SelectMBdialog = new AlertDialog.Builder(
							MainNavigationActivity.this).create();
					SelectMBdialog.show();
					Window window = SelectMBdialog.getWindow();
					WindowManager.LayoutParams p = window.getAttributes();// 获取对话框当前的参数值
					p.height = WindowManager.LayoutParams.WRAP_CONTENT;
					p.width = WindowManager.LayoutParams.FILL_PARENT;
					p.alpha = 1.0f; // 设置本身透明度
					p.dimAmount = 0.8f; // 设置黑暗度
					window.setAttributes(p); // 设置生效
					window.setContentView(R.layout.dialog_dels_alert); // 设置布局
					SelectMBdialog.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView tvInfo = (TextView) window.findViewById(R.id.dialog_tv_1);
					TextView button_qu = (TextView) window
							.findViewById(R.id.dept_member_add_friend_cancel);
					tvInfo.setText("\n\t\t恭喜您通过审核,请重新登录！\n");
					button_qu.setText("确\t\t定");
					button_qu.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							SelectMBdialog.cancel();
							reLogin();
						}
					});
				} else if("CM_AUTH_DENIED".equals(action)){
				}else if("CM_NEW_COMMENT".equals(action)){
					String json;
					try {
						json = message.getStringAttribute("attr1");
						SharedPreferencesUtilsGet spu =  new SharedPreferencesUtilsGet(getApplicationContext());
						spu.setCmdNew(json,true);
						mainFragment.che();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					
				}else if("CM_NEW_NOTICE".equals(action)){
					try {
						EMNotifier.getInstance(
								getApplicationContext()).notifyOnNewMsg();
						if (mainFragment != null) {
							
							int data = (Integer) SharedPreferencesUtil.getData(
									MainNavigationActivity.this,
									"SENDMESSAGENUMTOUCHUAN", 0)	;
							int nums;
							nums = data + 1;
							mainFragment.main_unread_main_number_keshi.setVisibility(View.VISIBLE);
							mainFragment.main_unread_main_number_keshi.setText(nums+ "");
							SharedPreferencesUtil.saveData(MainNavigationActivity.this,
									"SENDMESSAGENUMTOUCHUAN",
									nums);
							notifyNewMessage(message);
							}						
					}catch
						(Exception e) {
							e.printStackTrace();
					}
				}else if("CM_NEW_MEMBER_REQUEST".equals(action)){	
						try {
						final String applyid = message.getStringAttribute("attr1");
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", "");
						params.put("applyId", applyid);
						new GroupBusiness(MainNavigationActivity.this)
								.getGroupApply(params,
										new BusinessCallBack<GroupAdminApplicationReturn>() {

											@Override
											public void onSuccess(
													final GroupAdminApplicationReturn results) {
												try {
													new AccountBusiness(MainNavigationActivity.this).findUserByUid("" + results.getSuccess().getApplyBy(),
															new BusinessCallBack<UserListReturn>() {

																@Override
																public void onSuccess(UserListReturn usresult) {
																	try {
																		EMNotifier.getInstance(
																				getApplicationContext()).notifyOnNewMsg();
																		User u = usresult.getSuccess().get(0);
																		// 存下应用邀请消息
																		String applyNotice = getResources().getString(R.string.CustomerService_Application_string);
																		EMMessage msg = EMMessage.createReceiveMessage(Type.TXT);
																		msg.setChatType(ChatType.Chat);
																		msg.setFrom("systemadmin");
																		msg.setMsgId(UUID.randomUUID().toString());
																		TextMessageBody txtBody = new TextMessageBody(String.format(applyNotice + "=" + applyid, "" + u.getFullname()));
																		msg.addBody(txtBody);
																		EMChatManager.getInstance().saveMessage(msg);
																		EMConversation conversation = EMChatManager.getInstance().getConversation("systemadmin",false);
																		conversation.addMessage(msg);
																		updateUnreadLabel();
																		if (currentTabIndex == 1) {
																			// 当前页面如果为聊天历史页面，刷新此页面
																			if (chatHistoryFragment != null) {
																				chatHistoryFragment.refresh();
																			}
																		}
																		
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}

															@Override
															public void onMessage(String msg) {
															
															}

															@Override
															public void onError(DirectorError error) {

															}
														});
						
						} catch (Exception e) {
							e.printStackTrace();
							}
							}
									@Override
									public void onMessage(String arg0) {
						
									}

									@Override
									public void onError(DirectorError arg0) {
				
									}
								});
						} catch (EaseMobException e) {
							e.printStackTrace();
						}			
						
					}else if("CM_NEW_ADMIN_REQUEST".equals(action)){
						
					}else if("CM_REMOVED_FROM_GROUP".equals(action)){
						SharedPreferencesUtil.saveData(MainNavigationActivity.this,"REST_API_GROUP_LIST", "");
					}
			}

			
		}

		};
}
