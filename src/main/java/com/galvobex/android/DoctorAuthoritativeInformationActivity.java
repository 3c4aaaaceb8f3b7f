/*
 * Shows a feed of photo albums for one of two sections, chosen by the "AIA" intent extra, under a
 * looping banner carousel. onCreate picks the album type and banner type, then builds the carousel
 * and its dots from the stored user's banners. It then requests the follow list, and when that
 * request ends, showAlbums creates the adapter and starts the first load. Each load fetches a page
 * of albums after the last album id, and a worker thread pulls a link out of each album's text, in
 * most cases fetching that page's title and first image. The worker then posts the rows to the
 * main-thread handler, which appends them; pull-down restarts paging, pull-up continues it, and a
 * double tap on the title bar scrolls the feed to the top.
 */
package com.galvobex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.adapter.DoctorAuthoitAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.chat.dao.onDoubleClick;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.StringUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.android.widget.viewflow.AutoScrollViewPager;
import com.galvobex.android.widget.viewflow.CustomDisplayListView;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.Banner;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@ContentView(R.layout.activity_doctor_authoritative_information)
public class DoctorAuthoritativeInformationActivity extends BaseActivity {

	private Context context;

	private BitmapUtils bitmapUtils = null;

	/**
	 * Raw pager position, not folded to a banner index; initPoints highlights dot index % count,
	 * so at start (0) the first dot is current.
	 */
	private int index = 0;// 轮播索引
	private List<String> posterImage = null;// 固定轮播图数据
	private List<ImageView> points = null;// 点的图片集合
	/**
	 * Number of banners whose type equals BannerType, counted in init. When it is 0 the pager
	 * reports no pages and no dots are built.
	 */
	private int count = 0;// 轮播图数量
	private int interval = 4000;// 轮播间隔
	@ViewInject(R.id.tubiao_unread_main_number)
	private TextView tubiao_unread_main_number;
	// 控件属性
	@ViewInject(R.id.poster_pager)
	private AutoScrollViewPager mPosterPager;
	@ViewInject(R.id.points)
	private LinearLayout pointsLayout;
	User user;// 存放用户信息

	private int size = 10;

	/**
	 * Raised on pull-up and reset to 1 on refresh, but not sent with the request; paging follows
	 * start.
	 */
	private int page = 1;// 第几页

	/**
	 * Album id cursor sent as "start". It is Long.MAX_VALUE for a first or refreshed load, then
	 * becomes the last album id of each returned batch.
	 */
	private long start = Long.MAX_VALUE;// 最后的id

	private String albumType;// 相册类型

	/**
	 * Rows shown by the adapter. Only the handler appends to it, and load clears it on refresh.
	 */
	private List<PhotoAlbum> data;
	@ViewInject(R.id.doctor_authoritatcve_photo_album_list)
	private CustomDisplayListView list;

	@ViewInject(R.id.hospital_list_ll)
	private CustomDisplayListView hospital_list_ll;

	@ViewInject(R.id.main_top_ff)
	private FrameLayout ff;// 背景

	@ViewInject(R.id.doctor_authoritatcve_scr)
	private PullToRefreshScrollView scrollView;

	private DoctorAuthoitAdapter adapter;

	private List<String> followList;// 关注列表

	private UIDialogProxy.UIDialogProxiable mDialogProxiable;

	/**
	 * Batch from the latest response, read by the worker thread; load replaces it with a new list
	 * each call.
	 */
	private List<PhotoAlbum> data_temp;

	private Thread mThread;
	private int TotalHeight = 0;
	private String ClickType;
	/**
	 * 3 or 4 from ClickType; any other caller leaves it 0, so no banner matches.
	 */
	private int BannerType;

	private String myTitle = "";

	private FrontiaStatistics stat;

	@ViewInject(R.id.title_personl_au)
	private TextView tv_title;

	@ViewInject(R.id.rl_photoalbum_au)
	private RelativeLayout rl_photoalbum;

	private Thread dThread;

	// handler传送的消息类型
	private final int MSG_SUCCESS = 1000;// 获取目标网站成功
	/**
	 * Posted by the worker on a failed link parse or page fetch; the handler has no case for it,
	 * so it falls to default.
	 */
	private final int MSG_FAILURE = 1001;// 获取目标网站失败
	private final int FULLSCROLL = 1002;// 滚动到顶部

	/**
	 * Created on the main thread, so messages from the worker threads run here on the UI thread.
	 * MSG_SUCCESS appends the parsed batch, gives the full list to the adapter and dismisses the
	 * progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				data.addAll((List) msg.obj);
				list.requestLayout();
				adapter.setDatalist(data);
				adapter.notifyDataSetChanged();
				mDialogProxiable.cancelProgressDialog();
				break;
			case FULLSCROLL:
				scrollView.getRefreshableView().fullScroll(ScrollView.FOCUS_UP); // 滚动到顶部
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// "ysxh" selects album type CMDA and banner type 3, and "yj" selects YJ and 4. Any other
		// value keeps the layout title, a null album type and banner type 0.
		ClickType = this.getIntent().getStringExtra("AIA");// 判断是哪个界面调到这个界面
		if ("ysxh".equals(ClickType)) {
			albumType = "CMDA";// 相册类型
			BannerType = 3;// 判断广告
			tv_title.setText("医师协会");
		} else if ("yj".equals(ClickType)) {
			tv_title.setText("医界");
			BannerType = 4;// 判断广告
			albumType = "YJ";// 相册类型
		}
		stat = new BaiduHelper().getFS();
		// Order matters: BannerType must be set before init filters banners by it, and init fills
		// count and posterImage before initPoints and initPoster read them.
		init();
		initPoints();
		initPoster();

		// 自动上拉
		scrollView.getRefreshableView().smoothScrollTo(0, 20);

		// The activity acts as its own dialog proxy. This must be assigned before loadFollow,
		// which shows the progress dialog through it.
		mDialogProxiable = this;
		loadFollow();
		data = new ArrayList<PhotoAlbum>();
		followList = new ArrayList<String>();

		// 去掉左右边距
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) scrollView
				.getLayoutParams();
		mlp.leftMargin = 0;
		mlp.rightMargin = 0;
		scrollView.setLayoutParams(mlp);
		// 排除其他复杂布局
		scrollView.getRefreshableView().setSelected(true);

		// 上下刷新
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Passing date=true clears the rows and resets start to Long.MAX_VALUE and page to
				// 1, so the newest albums load again.
				load(true, true);// 下拉刷新
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps the cursor, so the request returns albums after the last id
				// already shown.
				page += 1;
				load(true, false);// 上拉加载
			}

		});
		// A double tap starts a thread that only posts FULLSCROLL; the scroll itself happens in
		// the handler on the main thread.
		rl_photoalbum.setOnTouchListener(new onDoubleClick(
				getApplicationContext(), new onDoubleClick.DoubleClickCallback() {
					@Override
					public void DoubleClick(boolean isCheck) {
						if (isCheck) {
							// 双击
							dThread = new Thread(runnable_double);// 创建一个线程来执行任务res
							dThread.start();
						}
					}

				}));
	}

	/**
	 * 加载相关数据
	 */
	private void loadFollow() {
		this.mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		// Uses the uid stored in preferences, or "0" when none is stored, and asks for the
		// "FOLLOW" contacts.
		new AccountBusiness(this).getContacts((String) SharedPreferencesUtil.getData(this, "USER_UID", "0"), "FOLLOW", 0,
				new IBusiness.BusinessCallBack<String>() {

					@Override
					public void onSuccess(String results) {
						// Stays "" when the response is not JSON or has no "success" key.
						String info = "";
						try {
							JSONObject json = new JSONObject(results);
							info = json.getString("success");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						followList = new ArrayList<String>();
						// Without a "success" list no uid is added.
						List<UserContact> contacts = JSON.parseArray(info, UserContact.class);
						if (contacts != null)
						for (UserContact u : contacts) {
							followList.add(""+u.getUid());
						}

						// The adapter is created only after the follow list request ends, and the
						// first load starts there. Album rows therefore always have follow state
						// available.
						showAlbums();
					}

					// Without the follow list the albums still load, with no one followed.
					@Override
					public void onMessage(String msg) {
						showAlbums();
					}

					@Override
					public void onError(DirectorError exception) {
						showAlbums();
					}
				});
	}

	/**
	 * Builds the adapter over the shared data and followList, then loads the first page with
	 * date=false, keeping the cursor at Long.MAX_VALUE.
	 */
	private void showAlbums() {
		adapter = new DoctorAuthoitAdapter(this, this, data, followList);
		list.setAdapter(adapter);
		load(false, false);
	}
	
@OnClick({R.id.btn_back_top})
private void click(View v){
	switch (v.getId()) {
	case R.id.btn_back_top:
		break;

	default:
		break;
	}
}
	/**
	 * 加载上拉、下拉相关数据
	 */
	public void load(boolean UpOrDown, boolean date) {
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		if (date) {
			data.clear();
			start = Long.MAX_VALUE;
			page = 1;
		}
		// A fresh Thread is needed on every call because a Thread object can be started only once.
		mThread = new Thread(runnable);// 创建一个线程来执行任务res
		data_temp = new ArrayList<PhotoAlbum>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("pagesize", String.valueOf(size));
		params.put("start", start + "");
		params.put("albumType", albumType);
		new DoctorCircleBusiness(this).getVipAlbumsList(params,
				new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {
					@Override
					public void onSuccess(GroupNoticeResultReturn results) {
						if (results.getSuccess() != null) {
							try {
								// Example: a batch of 10 whose last album_id is 512 makes the next
								// request send start "512". An empty batch leaves start unchanged,
								// but the worker still runs and posts an empty list, which
								// dismisses the dialog.
								if (results.getSuccess().size() != 0)
									start = results.getSuccess()
											.get(results.getSuccess().size() - 1)
											.getAlbum_id();
								data_temp.addAll((Collection) results.getSuccess());
								// Started only after data_temp holds the batch, since the worker
								// copies data_temp at its start.
								mThread.start();// 操作网络相关
								// 设置表头更新时间
								String label = DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
								scrollView.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
								scrollView.onRefreshComplete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onMessage(String msg) {
						scrollView.onRefreshComplete();
						mDialogProxiable.cancelProgressDialog();
					}

					@Override
					public void onError(DirectorError exception) {
						scrollView.onRefreshComplete();
						mDialogProxiable.cancelProgressDialog();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			break;
		}
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 初始化
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		context = this;
		// Filled in step with posterImage, so the same index gives a banner's image and its
		// target.
		osterURL = new ArrayList<String>();
		points = new LinkedList<ImageView>();
		posterImage = new LinkedList<String>();
		user = new SharedPreferencesUtilsGet(this).getUser();
		// Example: banner types [3, 4, 3] with BannerType 3 give count 2, with posterImage and
		// osterURL each holding two entries at indices 0 and 1.
		for (int i = 0; i < user.getBannerList().size(); i++) {
			if (((Banner) user.getBannerList().get(i)).getType() == BannerType) {
				count++;
				posterImage.add(((Banner) user.getBannerList().get(i)).getBanner_url()
						.toString());
				osterURL.add(((Banner) user.getBannerList().get(i)).getTarget().toString());
			}
		}

		/**
		 * 监听接收cmd消息
		 */
		IntentFilter cmdMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getCmdMessageBroadcastAction());
		// One below SYSTEM_HIGH_PRIORITY, so this receiver ranks just under system-high receivers
		// for ordered command broadcasts.
		cmdMessageIntentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY
				- 1);
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化点
	 */
	@SuppressWarnings("deprecation")
	private void initPoints() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, not dp.
		lp.setMargins(8, 15, 8, 15);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(context);// 点对象
			// The loop runs only when count is above 0, so the modulo never divides by zero.
			if (i == (index % count)) {
				point.setBackgroundResource(R.drawable.point_cur_r);// 背景
			} else {
				point.setBackgroundResource(R.drawable.point_r);// 背景
			}
			point.setLayoutParams(lp);// 样式
			points.add(point);// 集合
			pointsLayout.addView(point);// 添加到界面
		}
	}

	/**
	 * 接收透传消息
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			EMMessage message = intent.getParcelableExtra("message");
			if (message != null) {
				// The cast expects a command body; a message with another body type throws
				// ClassCastException here.
				CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
				final String action = cmdMsgBody.action;

				if ("CM_SIGN_OUT".equals(action)// 被用户主动登出
						|| "CM_UPDATE_CONTACT".equals(action)// 联系人变更
						|| "CM_PERSONAL_CHANGED".equals(action)// 个人资料改变
						|| "CM_GROUP_MEMBER_CHANGED".equals(action)// 群组成员改变
						|| "CM_AUTH_GRANTED".equals(action)// 实名认证通过
						|| "CM_AUTH_DENIED".equals(action)// 实名认证失败
						|| "CM_NEW_COMMENT".equals(action)// 新的评论
						|| "CM_NEW_NOTICE".equals(action)) {// 新的通知

				}

			}
		}

	};

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws if the receiver is not registered; the empty catch lets
		// onDestroy still reach super.onDestroy.
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * 初始化轮播
	 */
	@SuppressWarnings("deprecation")
	private void initPoster() {
		getResources().getDisplayMetrics();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		mPosterPager.setLayoutParams(params);// 固定样式

		mPosterPager.setAdapter(new PosterPagerAdapter());// 设置适配器
		// Example: with 3 banners the pager starts at 1500, and 1500 % 3 = 0 shows the first
		// banner while leaving room to swipe backward. With no banners this is position 0.
		mPosterPager.setCurrentItem((count) * 500);// 起始位置(轮播500次)
		mPosterPager.setInterval(interval);// 间隔时间
		mPosterPager.setOnPageChangeListener(new PosterPageChange());// 监听事件
		mPosterPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_CYCLE);
		// Auto scroll stops on touch down and restarts on move or up. Returning false lets the
		// pager still handle the swipe.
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
				}

				return false;
			}
		});
	}

	/**
	 * 轮播图适配器
	 * 
	 */
	class PosterPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A near-endless count gives the looping carousel; positions are folded back to real
			// banners with % count. Without a banner there is no page.
			return count == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(context);// 图片对象
			imageView.setAdjustViewBounds(true);// 自动缩放
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 图片缩放方式
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);// 固定样式
			// 加载图片
			try {
				// Example: position 1501 with 3 banners loads banner 1. getCount returns 0 when
				// count is 0, so this is never called with a zero modulus.
				UniversalImageLoadTool.disPlay(
						posterImage.get(position % count), imageView,
						R.drawable.photo_album_bg, DoctorAuthoritativeInformationActivity.this);
				((ViewPager) container).addView(imageView);
				// 单击事件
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
	}

	/**
	 * 轮播图切换事件
	 * 
	 */
	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Example: position 1502 with 3 banners clears every dot, then marks dot 2 as current.
			index = position;// 获得索引
			for (int i = 0; i < count; i++) {
				points.get(i).setBackgroundResource(R.drawable.point_r);
			}
			points.get(position % count).setBackgroundResource(
					R.drawable.point_cur_r);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * 轮播图单击事件
	 * 
	 */
	class PosterClickListener implements View.OnClickListener {

		private int position;

		public PosterClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// position was already folded to a banner index when the listener was built, so it
			// indexes osterURL directly.
			mPosterPager.stopAutoScroll();
			osterURL.get(position).toString();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page-view count started in onResume; the two calls use the same page name.
		stat.pageviewEnd(this, "DoctorAuthoritativeInformationActivity");
		mPosterPager.startAutoScroll();
	}

	/**
	 * 唤醒页面
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
		stat.pageviewStart(this, "DoctorAuthoritativeInformationActivity");
		mPosterPager.startAutoScroll();
	}

	private List<String> osterURL = null;

	/**
	 * Matches a letters-only scheme, then "://", then a run of non-whitespace characters; the
	 * worker uses it to find links in album text.
	 */
	private static final String check = "[a-zA-Z]+://[^\\s]*";
	// 等待提示
	private Dialog SelectMBdialog;

	Runnable runnable_double = new Runnable() {
		public void run() {
			mHandler.obtainMessage(FULLSCROLL).sendToTarget();
		}
	};

	/**
	 * Runs off the main thread and edits the PhotoAlbum objects of the batch in place, then hands
	 * the whole list to the handler.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			List<PhotoAlbum> ldata = new ArrayList<PhotoAlbum>();
			ldata.addAll(data_temp);
			for (int i = 0; i < ldata.size(); i++) {
				PhotoAlbum pa = ldata.get(i);
				// Albums with null, empty or "null" content get empty link fields and are skipped.
				if(pa.getContent() == null||"".equals(pa.getContent())||"null".equals(pa.getContent())){
					pa.setUrl_describe("");
					pa.setUrl_address("");
					continue;
				}
				String con = "";
				try {

					// 获取链接
					String URL_l = pa.getContent();
					String s = URL_l.replaceAll("(?is)" + check, "丨");
					String[] list = s.split("丨");
					for (int j = 0; j < list.length; j++) {
						con += list[j];
						// 按原文去掉非链接文字
						URL_l = URL_l.replace(list[j], "");
					}

					if (URL_l.matches(check)) {

						String uRl_linshi = StringUtil.unescape(URL_l);

						// Links on this one storage-host pattern are not fetched; the description
						// becomes the last path segment, so ".../dir/report.pdf" gives
						// "report.pdf".
						if (uRl_linshi
								.matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {

							String Fullnames = uRl_linshi
									.substring(
											uRl_linshi.lastIndexOf("/") + 1,
											uRl_linshi.length());
							if("".equals(Fullnames)){
								pa.setUrl_describe("");
							}else{
								pa.setUrl_describe(Fullnames);
							}

						} else {
							try {
								Map<String, String> mObj = new HashMap<String, String>();
								// Blocking network fetch, one per linked album, done here on the
								// worker thread.
								Document document = Jsoup.connect(uRl_linshi)
										.get();
								// 解析节点，获取标题和图片地址
								 myTitle = document.head()
										.getElementsByTag("title").text();

								Elements media = document.select("[data-src]");
								// Counts img elements with data-src so that only the first one
								// sets the album image.
								int aa = 1;
								for (Element src : media) {
									if (src.tagName().equals("img")) {
										if (aa == 1) {
											pa.setUrl_image(src.attr("data-src"));
										}
										aa++;
									}
								}
								mObj.put("urlTitle", myTitle);
								if("".equals(myTitle)){
									pa.setUrl_describe("");
								}else{
									pa.setUrl_describe(myTitle);
								}
							} catch (Exception e) {
								// 发送失败消息
								mHandler.obtainMessage(MSG_FAILURE)
										.sendToTarget();
								e.printStackTrace();
							}
						}

						// The content is left with only the non-link text, and the link moves to
						// url_address.
						pa.setContent(con);
						pa.setUrl_address(URL_l);
					}
				} catch (Exception e) {
					// 发送失败消息
					mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
					e.printStackTrace();
				}

			}

			// A single success message is sent after every album is processed, even when some of
			// them failed.
			Message message = new Message();
			message.what = MSG_SUCCESS;
			message.obj = (Object) ldata;
			mHandler.sendMessage(message);
		}
	};

	// 等待提示
	private void ShowDialog() {
		// The dialog is shown first, then its window gets the custom layout, so the findViewById
		// calls below search that layout.
		SelectMBdialog = new AlertDialog.Builder(this).create();
		SelectMBdialog.show();
		Window window = SelectMBdialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度自适应
		p.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度填满屏幕
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.8f; // 设置黑暗度
		window.setAttributes(p);
		window.setContentView(R.layout.dialog_dels_alert);
		((SelectMBdialog)).getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		TextView view = (TextView) window.findViewById(R.id.tixing);
		TextView tv_info_a = (TextView) window.findViewById(R.id.dialog_tv_1);
		TextView tv_info_b = (TextView) window.findViewById(R.id.dialog_tv_2);
		TextView cancel = (TextView) window
				.findViewById(R.id.dept_member_add_friend_cancel);
		tv_info_a.setVisibility(View.VISIBLE);
		tv_info_b.setVisibility(View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectMBdialog.cancel();
			}

		});
	}

}
