/*
 * Shows a user's photo album and its header, fetching pages of albums from the server and pulling
 * link details out of each post's text before display. load asks DoctorCircleBusiness for a page.
 * On success the raw albums go into data_demp, and a background thread running runnable splits
 * links out of the text, looks them up, and posts the finished list to mHandler. mHandler appends
 * that list to data and refreshes the adapter on the UI thread. Pulling up fetches the next page,
 * a double tap on the album layout scrolls back to the top, and a qualifying return from the
 * release screen reloads from the first cursor.
 */
package com.galvobex.android.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.adapter.PersonalPhotoAdapter;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.chat.dao.onDoubleClick;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.StringUtil;
import com.galvobex.android.utils.imageloader.UniversalImageLoadTool;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.User;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PersonalPhotoAlbumActivity extends BaseActivity {
	@ViewInject(R.id.photo_album_bg_img)
	private ImageView imgBg;
	@ViewInject(R.id.personal_photo_album_list)
	private ListView photoList;
	@ViewInject(R.id.personal_photo_album_scr)
	private PullToRefreshScrollView scrollView;

	@ViewInject(R.id.photo_album_title)
	private TextView title;
	@ViewInject(R.id.Data_home_icon)
	private ImageView usericon;
	@ViewInject(R.id.album_name_test)
	private TextView username;
	@ViewInject(R.id.ho_name)
	private TextView honame;

	@ViewInject(R.id.personal_today)
	private LinearLayout today;

	private PersonalPhotoAdapter adapter;

	@ViewInject(R.id.rl_photoalbum)
	private RelativeLayout rl_photoalbum;
	private int size = 10;
	private int page = 1;
	/**
	 * Paging cursor sent as start. It stays Long.MAX_VALUE until the first non-empty page, then
	 * becomes the album_id of the last album received, so each request carries the last id seen.
	 */
	private long start = Long.MAX_VALUE;
	private boolean isSelf;
	private String uid;
	private Thread dThread, mThread;
	private int TotalHeight = 0;
	private String myTitle = "";
	/**
	 * Matches a whole string made of a scheme, :// and non-whitespace characters; the background
	 * parse uses it to accept content whose non-text remainder is one link.
	 */
	private static final String check = "[a-zA-Z]+://[^\\s]*";
	private final int MSG_SUCCESS = 1000;
	private final int MSG_FAILURE = 1001;
	private final int FULLSCROLL = 1002;
	/**
	 * Albums shown so far. The handler appends each processed page and hands this list to the
	 * adapter again, so replacing it (as onActivityResult does) takes effect with the next page.
	 */
	private List<PhotoAlbum> data;
	/**
	 * Raw page from the latest server reply; each load recreates it, and runnable copies it before
	 * processing.
	 */
	private List<PhotoAlbum> data_demp;
	/**
	 * Created with the activity on the main thread, so messages sent from the worker threads are
	 * handled there, where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				// Appends rather than replaces, so paging accumulates; a reset depends on data
				// being replaced beforehand.
				data.addAll((List<PhotoAlbum>) msg.obj);
				photoList.requestLayout();
				adapter.setData(data);
				adapter.notifyDataSetChanged();
				cancelProgressDialog();
				break;
			// Failures are only signalled. The worker keeps going and still posts MSG_SUCCESS at
			// the end, which is what closes the dialog.
			case MSG_FAILURE:
				break;
			case FULLSCROLL:
				((ScrollView) scrollView.getRefreshableView())
						.fullScroll(ScrollView.FOCUS_UP);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 获取网页内容类
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Works on a copy of the raw page, so the list handed to the handler is separate from
			// data_demp, while the PhotoAlbum objects themselves are shared.
			List<PhotoAlbum> ldata = new ArrayList<PhotoAlbum>();
			ldata.addAll(data_demp);
			for (int i = 0; i < ldata.size(); i++) {
				PhotoAlbum pa = ldata.get(i);
				// Empty content, or the literal text "null", holds no link, so both link fields
				// are cleared.
				if (pa.getContent() == null || "".equals(pa.getContent())
						|| "null".equals(pa.getContent())) {
					pa.setUrl_describe("");
					pa.setUrl_address("");
					continue;
				}
				try {
					String URL_l = pa.getContent();
					String regexp = "(?is)[a-zA-Z]+://[^\\s]*";
					String s = URL_l.replaceAll(regexp, "丨");
					String list[] = s.split("丨");
					String con = "";
					for (int j = 0; j < list.length; j++) {
						con += list[j];
						// strip the literal text, leaving only the url
						URL_l = URL_l.replace(list[j], "");
					}
					// Accepted only when the remainder is a single link and splitting the content
					// on the pattern with limit -1 gives exactly two pieces, i.e. one match. Posts
					// with several links or none keep their content, and their link fields are
					// left untouched.
					if (URL_l.matches(check)
							&& pa.getContent().split(regexp, -1).length == 2) {// 判断url的合法性
						String uRl_linshi = StringUtil.unescape(URL_l);
						// Links to an aliyuncs OSS host are not fetched. The text after the last
						// slash becomes the description, e.g. "pic.jpg" from ".../a/pic.jpg", or
						// "" when the link ends in a slash.
						if (uRl_linshi
								.matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {
							String Fullnames = uRl_linshi.substring(uRl_linshi
									.lastIndexOf("/") + 1, uRl_linshi.length());
							if ("".equals(Fullnames))
								pa.setUrl_describe("");
							else
								pa.setUrl_describe(Fullnames);

						} else {
							try {
								String imgUrl = "";
								Map<String, String> mObj = new HashMap<String, String>();
								URL obj = new URL(uRl_linshi);
								// Downloads and parses the linked page with a 500 ms timeout. Any
								// failure lands in the catch below: the description stays as it
								// was, but content and address are still rewritten afterwards.
								Document document = Jsoup.parse(obj, 500);
								myTitle = document.head().getElementsByTag(
										"title").text();
								Elements media = document
										.select("[data-src]");
								// Only the first img carrying data-src supplies the preview image;
								// aa counts matches so later ones are ignored.
								int aa = 1;
								for (Element src : media) {
									if (src.tagName().equals("img")) {
										if (aa == 1) {
											imgUrl = src.attr("data-src");
											pa.setUrl_image(imgUrl);
										}
										aa++;
									}
								}
								mObj.put("urlTitle", myTitle);

								if ("".equals(myTitle))
									pa.setUrl_describe("");
								else
									pa.setUrl_describe(myTitle);
							} catch (Exception e) {
								mHandler.obtainMessage(MSG_FAILURE)
										.sendToTarget();
								e.printStackTrace();
							}
						}
						pa.setContent(con);
						pa.setUrl_address(URL_l);

					}
				} catch (Exception e) {
					mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
					e.printStackTrace();

				}

			}
			// Posted once per run, after every album has been processed, whatever failures
			// occurred.
			Message message = new Message();
			message.what = MSG_SUCCESS;
			message.obj = ldata;
			mHandler.sendMessage(message);

		}
	};

	/**
	 * Run on a new thread by the double-tap callback. It only posts FULLSCROLL, so the scroll
	 * itself happens on the handler's thread.
	 */
	Runnable runnable_double = new Runnable() {

		@Override
		public void run() {
			mHandler.obtainMessage(FULLSCROLL).sendToTarget();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_photo_album);
		ViewUtils.inject(this);
		// InitView compares uid with the stored user's id to decide isSelf, so the intent must
		// carry it.
		uid = getIntent().getStringExtra("uid");
		// Must run before the adapter is built, because it sets isSelf, which the adapter
		// receives.
		InitView();// 页面初始化

		// Created before the adapter and before load, since the adapter and the handler's append
		// both use this list.
		data = new ArrayList<PhotoAlbum>();
		((ScrollView) scrollView.getRefreshableView()).smoothScrollTo(0, 20);
		adapter = new PersonalPhotoAdapter(PersonalPhotoAlbumActivity.this,
				data, isSelf);
		photoList.setAdapter(adapter);
		load(false);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) scrollView
				.getLayoutParams();
		mlp.leftMargin = 0;
		mlp.rightMargin = 0;
		scrollView.setLayoutParams(mlp);
		scrollView.getRefreshableView().setSelected(true);
		// Only pull-up is handled: it advances page and fetches the next page with the current
		// start cursor. Pull-down does nothing.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				load(true);
			}
		});

		rl_photoalbum
				.setOnTouchListener(new onDoubleClick(
						getApplicationContext(), new onDoubleClick.DoubleClickCallback() {

							@Override
							public void DoubleClick(boolean isCheck) {
								if (isCheck) {
									dThread = new Thread(runnable_double);
									dThread.start();
								}
							}
						}));

	}

	/**
	 * 页面初始化
	 */
	private void InitView() {
		SharedPreferencesUtilsGet util = new SharedPreferencesUtilsGet(
				getApplicationContext());
		User user = util.getUser();
		// The comparison is against the id as a string. Another user's header comes from the
		// intent extras userIcon, fullname, hospital and bg, and the today section is hidden.
		if (!uid.equals(user.getId() + "")) {
			isSelf = false;
			today.setVisibility(View.GONE);
			UniversalImageLoadTool.disPlay(getIntent()
					.getStringExtra("userIcon"), usericon,
					R.drawable.default_photo_twoa, this);
			title.setText(getIntent().getStringExtra("fullname"));
			username.setText(getIntent().getStringExtra("fullname"));
			honame.setText(getIntent().getStringExtra("hospital"));
			UniversalImageLoadTool.disPlay(getIntent().getStringExtra("bg"),
					imgBg, R.drawable.photo_album_bg, this);
		} else {
			// For the user's own album the header comes from the stored user, with an empty
			// hospital name when none is set.
			isSelf = true;
			UniversalImageLoadTool.disPlay(user.getUserIcon(), usericon,
					R.drawable.default_photo_twoa, this);
			username.setText(user.getFullname());
			honame.setText(user.getHospital() == null ? "" : user.getHospital()
					.getName());
			UniversalImageLoadTool.disPlay(user.getBackground(), imgBg,
					R.drawable.photo_album_bg, this);
		}

	}

	/**
	 * Each call creates a fresh worker thread and raw list before the request, so the callback
	 * starts an unstarted thread that processes this request's list.
	 */
	private void load(final boolean UpOrDown) {
		showProgressDialog();
		updateProgressDialogMsg(getResources().getString(
				R.string.PROGRESS_MSG_LOADING));
		mThread = new Thread(runnable);
		data_demp = new ArrayList<PhotoAlbum>();

		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page + "");
		params.put("pagesize", size + "");
		params.put("uid", uid);
		params.put("start", start+ "");
		params.put("album_type", "ALL");
		DoctorCircleBusiness business = new DoctorCircleBusiness(this);
		business.getPhotoAlbumByUid(params,
				new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {

					@Override
					public void onSuccess(GroupNoticeResultReturn results) {
						// A null list ends the refresh and closes the dialog. A non-null list
						// keeps the dialog open until the worker's MSG_SUCCESS is handled.
						if (results.getSuccess() != null) {
							try {
								// An empty page keeps the old cursor. Otherwise start becomes the
								// last album's id: a page with ids 90 down to 81 makes the next
								// request send start=81.
								if (results.getSuccess().size() != 0)
									start = results.getSuccess()
											.get(results.getSuccess().size() - 1).getAlbum_id();
								data_demp.addAll(results.getSuccess());
								mThread.start();
								scrollView.onRefreshComplete();
								// Current time, shown as the pull-to-refresh last-updated label.
								String label = DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
								scrollView
										.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
								scrollView.onRefreshComplete();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							cancelProgressDialog();
							scrollView.onRefreshComplete();
						}
					}

					@Override
					public void onMessage(String msg) {
						// Message and error replies only close the dialog; the list and cursor
						// stay as they were.
						cancelProgressDialog();
					}

					@Override
					public void onError(DirectorError exception) {
						cancelProgressDialog();
					}

				});
	}

	@OnClick(R.id.personal_photo_take_picture)
	private void click(View v) {
		switch (v.getId()) {
		case R.id.personal_photo_take_picture:
			startActivityForResult(
					new Intent(this, ReleaseImageActivity.class).putExtra(
							"type", "ALL"), 30000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only resultCode 4104 triggers a reload, whatever the request code. start and data are
		// reset, so the list is rebuilt from the first cursor.
		if (resultCode == 4104) {
			start = Long.MAX_VALUE;
			data = new ArrayList<PhotoAlbum>();
			load(false);
		}
	}

	@Override
	public void back(View view) {
		finish();
	}

}
