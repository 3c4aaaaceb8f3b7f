package com.galvobex.android.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.BannerWebViewActivity;
import com.galvobex.android.DoctorCircleActivity;
import com.galvobex.android.LotteryWebViewDialogActivity;
import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.network.service.NetworkService;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.director.WifiConnectDirector;
import com.galvobex.android.ui.director.WifiDetectDirector;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.presenter.impl.MainPresenter;
import com.galvobex.android.ui.view.MainViewController;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.android.widget.viewflow.AutoScrollViewPager;
import com.galvobex.mshexpress.service.api.user.Banner;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserStatus;
import com.galvobex.mshexpress.service.api.user.control.UserEcshopBonusReturn;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MainFragment extends Fragment {
	protected static final String TAG = "MainActivity";
	
	public  MainPresenter presenter;
	public  MainViewController viewController;
	@ViewInject(R.id.main_unread_main_number_keshi)
	public TextView main_unread_main_number_keshi;
	
	@ViewInject(R.id.main_unread_main_number_yishibang)
	public TextView main_unread_main_number_yishibang;
	
	@ViewInject(R.id.btn_doctor_welfare)
	public TextView doctor_welfare;
	
	@ViewInject(R.id.btn_group_yishibang)
	public TextView group_yishibang;
	
	@ViewInject(R.id.btn_group_keshi)
	public TextView group_keshi;

	@ViewInject(R.id.btn_user)
	private ImageView usericon;
	
	User user;
	
	@ViewInject(R.id.main_xingzong)
	private ImageView xingzong;
	
	@ViewInject(R.id.main_zhuanpan)
	private ImageView zhanpan;
	private boolean isZhanpan;
	
	
	private MainNavigationActivity mainNavActivity;
	private Dialog SelectMBdialog;
	private BitmapUtils bitmapUtils = null;
	private int index = 0;// 轮播页标志
	private List<String> posterImage = null;// 照片集
	private List<String> osterURL = null;// 点击目标
	private List<Banner> posterBanners = null;// 轮播的Banner
	private List<ImageView> points = null;// 点
	private int count = 0;// 广告条数量
	private int interval = 4000;// 广告滑动间隔时间
	@ViewInject(R.id.poster_pager)
	private AutoScrollViewPager mPosterPager;
	@ViewInject(R.id.points)
	private LinearLayout pointsLayout;
	private Context context;
	@ViewInject(R.id.main_top_ff)
	private FrameLayout ff;
	private View v;
	
	public MainPresenter getPresenter() {
		return presenter;
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_main, null);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}
		mainNavActivity = (MainNavigationActivity) getActivity();
		WifiConnectDirector wifiConnectDirector = new WifiConnectDirector(mainNavActivity);
		WifiDetectDirector wifiDetectDirector = new WifiDetectDirector(mainNavActivity);
		presenter = new MainPresenter(mainNavActivity, wifiConnectDirector,wifiDetectDirector);
		viewController = new MainViewController(mainNavActivity);
		presenter.setViewController(viewController);
		presenter.onInit();
		// 启动网络服务
		Intent intent = new Intent();
		intent.setClass(mainNavActivity, NetworkService.class);
		mainNavActivity.startService(intent);
		// 注册消息接受
		IntentFilter connectionIntentFilter = new IntentFilter();
		connectionIntentFilter.addAction("com.galvobex.android.network.status");
		mainNavActivity.registerReceiver(connectionReceiver, connectionIntentFilter);
		init();
		initPoints();
		initPoster();
		xingzong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mainNavActivity.memoClick();
			}
		});
		
		isZhanpan = false;
		zhanpan.setVisibility(View.GONE);
		zhanpan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Lottery();
			}
		});
		
		Lottery();
	}
	
	private void Lottery() {
		AccountBusiness business = new AccountBusiness(mainNavActivity);
		business.getLotteryCount(new IBusiness.BusinessCallBack<UserEcshopBonusReturn>() {
			@Override
			public void onSuccess(UserEcshopBonusReturn results) {
				try {
					if (results != null && results != null
							&& results.getSuccess()!= null
							&& !results.getSuccess().toString().equals("0")) {
						if(isZhanpan){
							startActivity(new Intent(mainNavActivity,LotteryWebViewDialogActivity.class));
							zhanpan.setVisibility(View.GONE);
							isZhanpan=false;
						}else{
							zhanpan.setVisibility(View.VISIBLE);
							isZhanpan=true;
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(DirectorError exception) {

			}

			@Override
			public void onMessage(String msg) {
			}
		});
		

	}

	

	public void che () {
		int num = (Integer) SharedPreferencesUtil.getData(getActivity(), "SENDMESSAGENUMTOUCHUAN",0);
		if(num!=0){
			main_unread_main_number_keshi.setVisibility(View.VISIBLE);
			main_unread_main_number_keshi.setText(new StringBuilder().append(num).toString());
		}
		
		String numa = (String) SharedPreferencesUtil.getData(getActivity(), "CMD_NEW_NUM","");
		if(!"".equals(numa.toString())&&!"0".equals(numa.toString())){
			main_unread_main_number_yishibang.setVisibility(View.VISIBLE);
			main_unread_main_number_yishibang.setText(new StringBuilder().append(numa).toString());
		}else{
			main_unread_main_number_yishibang.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e(TAG, "MainActivity onDestroy()");
		try {
			mainNavActivity.unregisterReceiver(connectionReceiver);
		} catch (Exception e1) {
		}
		Intent intent = new Intent();
		intent.setClass(mainNavActivity, NetworkService.class);
		mainNavActivity.stopService(intent);
	}

	private void init() {
		context = mainNavActivity;
		points = new LinkedList<ImageView>();
		posterImage = new LinkedList<String>();
		osterURL = new ArrayList<String>();
		posterBanners = new ArrayList<Banner>();
		user = new SharedPreferencesUtilsGet(mainNavActivity).getUser();
		for (int i = 0; i < user.getBannerList().size(); i++) {
			if (user.getBannerList().get(i).getType()==1) {
				// 获取Banner数量，获取Banner的URL和链接地址放入Adapter中
				count++;
				posterImage.add(user.getBannerList().get(i).getBanner_url().toString());
				osterURL.add(user.getBannerList().get(i).getTarget().toString());
				posterBanners.add(user.getBannerList().get(i));
			}
		}
	}

	private void initPoints() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 15, 8, 15);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);
			if (i == index % count) {
				point.setBackgroundResource(R.drawable.point_cur_r);
			} else {
				point.setBackgroundResource(R.drawable.point_r);
			}
			point.setLayoutParams(lp);
			points.add(point);
			pointsLayout.addView(point);
		}
	}

	private void initPoster() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mPosterPager.setLayoutParams(params);
		mPosterPager.setAdapter(new PosterPagerAdapter());
		mPosterPager.setCurrentItem(count * 500);
		mPosterPager.setInterval(interval);
		mPosterPager.setOnPageChangeListener(new PosterPageChange());
		mPosterPager.setSlideBorderMode(1);
		mPosterPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPosterPager.stopAutoScroll();
					break;
				case MotionEvent.ACTION_UP:
					mPosterPager.startAutoScroll();
					break;
				case MotionEvent.ACTION_MOVE:
					mPosterPager.startAutoScroll();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		mPosterPager.startAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPosterPager.startAutoScroll();
		che();
	}

	

	// 提示弹框
	private void ShowDialog() {
		SelectMBdialog = new AlertDialog.Builder(getActivity()).create();
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; //设置高度
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.alpha = 1.0f;
		p.dimAmount = 0.8f;
		window.setAttributes(p);
		window.setContentView(com.galvobex.android.R.layout.dialog_dels_alert);
		SelectMBdialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		TextView view = (TextView) window.findViewById(R.id.tixing);
		TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
		TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
		
		tv_info_a.setVisibility(View.VISIBLE);
		tv_info_b.setVisibility(View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				SelectMBdialog.cancel();
			}
		});
		
	}

	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			index = arg0;
			for (int i = 0; i < count; i++) {
				points.get(i).setBackgroundResource(R.drawable.point_r);
			}
			points.get(arg0 % count).setBackgroundResource(
					R.drawable.point_cur_r);
		}

	}

	/** 轮播页适配器 */
	class PosterPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return count == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			try {
				UniversalImageLoadTool.disPlay(
						(String) posterImage.get(position % count), imageView,
						R.drawable.photo_album_bg, mainNavActivity);
				((ViewPager) container).addView(imageView);
				imageView.setOnClickListener(new PosterClickListener(position
						% count));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/** 轮播图的事件方法 */
	class PosterClickListener implements View.OnClickListener {

		private int position;

		public PosterClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			mPosterPager.stopAutoScroll();

			String Tag = ((String) osterURL.get(position)).toString();
			// 处理点击事件的类型
			if (Tag.equals("NONE")) {

			} else if (Tag.equals("CIRCLE")) {
				if(new SharedPreferencesUtilsGet(getActivity()).getUser().getStatus() != UserStatus.INACTIVE){
					startActivity(new Intent(mainNavActivity,
							DoctorCircleActivity.class));
				}
			
			} else if (Tag.equals("KESHI")) {
				group_keshi.performClick();
			} else if (Tag.equals("YFL")) {
				doctor_welfare.performClick();
			} else if (Tag.equals("LINK")) {
				Intent intent = new Intent(mainNavActivity,
						BannerWebViewActivity.class)
						.putExtra("url",
								posterBanners.get(position).getTarget_url())
						.putExtra("title",
								posterBanners.get(position)
										.getTarget_title());
				startActivity(intent);
			}
		}
	}

	BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.galvobex.android.network.status")) {
				Log.d(TAG, "network status changed");
				presenter.updateWifiStatus();
			}
		}
	};
	
}
