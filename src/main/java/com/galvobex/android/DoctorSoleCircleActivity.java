/*
 * Shows the photo albums of one album id, passed in the "albumlid" extra, in a pull-to-refresh
 * list. Start-up first fetches the user's FOLLOW contacts so the adapter can be built with their
 * uids, and the adapter is set before the first load whatever the outcome of that request. Each
 * load asks DoctorCircleBusiness for the albums and hands them to a background thread. That thread
 * strips the link out of each album's text and fills the link preview fields, sometimes by
 * fetching the linked page. It then posts the result to mHandler, which replaces the shown list on
 * the UI thread.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.adapter.ImageSudokuSoloAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.android.utils.StringUtil;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DoctorSoleCircleActivity extends BaseActivity {
	@ViewInject(R.id.doctor_circle_list)
	private PullToRefreshListView list;
	private int size = 10;
	private int page = 1;
	/**
	 * Holds the album_id of the last album in the latest response; a pull-down resets it to
	 * Long.MAX_VALUE.
	 */
	private long start = Long.MAX_VALUE;
	/**
	 * The adapter is given this same list, so the handler clears and refills it in place rather
	 * than assigning a new one.
	 */
	private List<PhotoAlbum> data;
	private ImageSudokuSoloAdapter adapter;
	private String albumlid;
	private FrontiaStatistics stat;
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;
	@ViewInject(R.id.title_personl)
	private TextView TVtitle;
	/**
	 * Title of the last fetched link page, written by the background runnable.
	 */
	private String myTitle = "";
	/**
	 * A link is taken to be letters, "://" and then any run of non-whitespace, so it ends at the
	 * first space or line break; the runnable uses this both to cut links out of the text and to
	 * test what is left.
	 */
	private static final String check = "[a-zA-Z]+://[^\\s]*";
	@ViewInject(R.id.dept_notice_refurbish_img)
	private ImageView caidanIV;
	/**
	 * A Thread can be started only once, so load makes a new one on every call and the load
	 * callback starts it.
	 */
	private Thread mThread;
	/**
	 * Holds the uids, as strings, of the accounts the user follows. It starts empty so showAlbums
	 * still has a list when the contact request fails.
	 */
	private List<String> followList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_circle);
		ViewUtils.inject(this);
		stat = new BaiduHelper().getFS();
		mDialogProxiable = this;
		data = new ArrayList<PhotoAlbum>();
		followList = new ArrayList<String>();
		caidanIV.setVisibility(View.GONE);
		TVtitle.setText("收藏详情");
		TVtitle.setCompoundDrawables(null, null, null, null);
		// Read before loadFollow because every load sends this id; a missing extra reaches the
		// request as the text "null" through String.valueOf.
		albumlid = this.getIntent().getStringExtra("albumlid");
		loadFollow();
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
		mlp.leftMargin = 0;
		mlp.rightMargin = 0;
		list.setLayoutParams(mlp);
		list.getRefreshableView().setCacheColorHint(0);
		list.getRefreshableView()
				.setSelector(android.R.color.transparent);// 背景透明
		list.getRefreshableView().setSelected(true);// 选中
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down passes date=true, so load clears data, start and page before fetching.
				load(true, true, albumlid);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// With date=false nothing is cleared here, though the handler later replaces the
				// whole shown list with the new response.
				page++;
				load(true, false, albumlid);
			}
		});
	}

	/* 获取关注数据 */
	private void loadFollow() {
		// The dialog opened here stays up through the first load; load's callbacks or the handler
		// close it.
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		// USER_UID falls back to "0" when no user id is stored.
		new AccountBusiness(this).getContacts(
				(String) SharedPreferencesUtil.getData(this, "USER_UID", "0"),
				"FOLLOW", 0, new IBusiness.BusinessCallBack<String>() {
					@Override
					public void onSuccess(String results) {
						try {
							String info = "";
							// If the reply has no "success" string, info stays empty and the parse
							// below either finds no contacts or throws; a throw is caught by the
							// outer catch, which falls back to showAlbums.
							try {
								info = new JSONObject(results)
										.getString("success");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A fresh list replaces the old one, so a repeated call cannot
							// duplicate uids.
							followList = new ArrayList<String>();
							for (UserContact u : JSON.parseArray(info,
									UserContact.class)) {
								followList.add(u.getUid() + "");
							}
							// The adapter must exist before load runs, because mHandler calls
							// adapter.setDatalist when results arrive.
							adapter = new ImageSudokuSoloAdapter(
									DoctorSoleCircleActivity.this,
									DoctorSoleCircleActivity.this, data,
									followList, "");
							list.setAdapter(adapter);
							load(false, false, albumlid);
						} catch (Exception e) {
							e.printStackTrace();
							showAlbums();
						}
					}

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
	 * Fallback used when the contacts cannot be read: it builds the adapter with whatever
	 * followList holds (empty, or partly filled if parsing stopped midway) so the albums still
	 * load.
	 */
	private void showAlbums() {
		adapter = new ImageSudokuSoloAdapter(this, this, data, followList, "");
		list.setAdapter(adapter);
		load(false, false, albumlid);
	}

	private final int MSG_SUCCESS = 1000;
	private final int MSG_FAILURE = 1001;
	/**
	 * Raw albums from the latest response; load creates it anew and its callback fills it before
	 * starting the thread that copies it.
	 */
	private List<PhotoAlbum> data_temp;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where the list and adapter may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SUCCESS:
				data.clear();
				data.addAll((List<PhotoAlbum>) msg.obj);
				list.requestLayout();
				adapter.setDatalist(data);
				adapter.notifyDataSetChanged();
				mDialogProxiable.cancelProgressDialog();
				break;

			// MSG_FAILURE lands here and is ignored; the MSG_SUCCESS sent at the end of the same
			// run still updates the list.
			default:
				break;
			}
		}
	};
	/**
	 * Runs on mThread, off the UI thread, because it may fetch web pages. It works on a copy of
	 * data_temp, so a later load that swaps data_temp does not change the batch being processed.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			List<PhotoAlbum> ldata = new ArrayList<PhotoAlbum>();
			ldata.addAll(data_temp);
			String URL_l = "";
			for (int i = 0; i < ldata.size(); i++) {
				PhotoAlbum pa = ldata.get(i);
				// Missing content, empty content, or the literal text "null" means there is no
				// link to show.
				if (pa.getContent() == null || "".equals(pa.getContent())
						|| "null".equals(pa.getContent())) {
					pa.setUrl_describe("");
					pa.setUrl_address("");
				} else {
					try {

						URL_l = pa.getContent();
						// 提取连接中的文字
						String s = URL_l.replaceAll("(?is)" + check, "丨"); // 去掉连接后的文字
						String[] list = s.split("丨");
						String con = "";
						for (int j = 0; j < list.length; j++) {
							con = con + list[j];
							URL_l = URL_l.replace(list[j], "");
						}

						if (URL_l.matches(check) == true && pa.getContent().split("(?is)" + check, -1).length == 2) {
							String uRl_linshi = StringUtil.unescape(URL_l);
							// Links matching this storage-host pattern are not fetched; their
							// describe text is the file name after the last slash, or empty when
							// the link ends in a slash.
							if (uRl_linshi
									.matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {
								String Fullnames = uRl_linshi.substring(
										uRl_linshi.lastIndexOf("/") + 1,
										uRl_linshi.length());
								if ("".equals(Fullnames)) {
									pa.setUrl_describe("");
								} else {
									pa.setUrl_describe(Fullnames);
								}
							} else {
								// 获取预览信息
								try {
									Map<String, String> mObj = new HashMap<String, String>();
									// Fetches and parses the linked page with a 500 ms timeout;
									// this network call is why the work runs off the UI thread.
									Document document = Jsoup.parse(new URL(
											uRl_linshi), 500);
									myTitle = document.head()
											.getElementsByTag("title").text();
									Elements media = document
											.select("[data-src]");
									// Of the elements carrying data-src, only the first img
									// supplies the preview image; aa counts img elements so that
									// later ones are skipped.
									int aa = 1;
									for (Element src : media) {
										if (src.tagName().equals("img")) {
											if (aa == 1) {
												pa.setUrl_image(src
														.attr("data-src"));
											}
											aa++;
										}
									}
									mObj.put("urlTitle", myTitle);
									if ("".equals(myTitle)) {
										pa.setUrl_describe("");
									} else {
										pa.setUrl_describe(myTitle);
									}
								} catch (Exception e) {
									// A fetch or parse failure leaves the preview fields as they
									// were, but the content and address below are still set.
									mHandler.obtainMessage(MSG_FAILURE)
											.sendToTarget();
									e.printStackTrace();
								}
							}
							// The content keeps only the text around the link, and the link itself
							// moves to the address field.
							pa.setContent(con);
							pa.setUrl_address(URL_l);
						}
					} catch (Exception e) {
						mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
						e.printStackTrace();
					}
				}
			}
			// 加载成功进行UI的更新 处理得到的图片资源
			Message message = new Message();
			message.what = MSG_SUCCESS;
			message.obj = ldata;
			mHandler.sendMessage(message);
		}
	};

	// 发布信息
	@OnClick(R.id.checkwork_addbtn)
	private void publish(View v) {
	}

	public void load(boolean UpOrDown, boolean date, String albumlid) {
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		if (date) {
			data.clear();
			start = Long.MAX_VALUE;
			page = 1;
		}
		mThread = new Thread(runnable);
		data_temp = new ArrayList<PhotoAlbum>();
		Map<String, String> params = new HashMap<String, String>();
		// Only the album id is sent with the request.
		params.put("albumlid", String.valueOf(albumlid));
		new DoctorCircleBusiness(this).getONEPhoto(params,
				new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {

					@Override
					public void onSuccess(GroupNoticeResultReturn results) {
						try {
							mDialogProxiable.cancelProgressDialog();
							if (results.getSuccess() != null) {
								if (results.getSuccess().size() != 0) {
									// start becomes the album_id of the last album in the
									// response; an empty list leaves it unchanged.
									start = results.getSuccess()
											.get(results.getSuccess().size() - 1)
											.getAlbum_id();
								}
								Log.i("TAG", "start=======" + start);
								data_temp.addAll((Collection) results.getSuccess());
								// The runnable copies data_temp, so it must be filled before this
								// call.
								mThread.start();
								// 为下拉布局设置刷新完成标志
								String label = DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
								list.getLoadingLayoutProxy()
										.setLastUpdatedLabel(label);
							}
							// Ends the pull animation whether or not success held a list.
							list.onRefreshComplete();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMessage(String msg) {
						mDialogProxiable.cancelProgressDialog();
						list.onRefreshComplete();
					}

					@Override
					public void onError(DirectorError exception) {
						mDialogProxiable.cancelProgressDialog();
						list.onRefreshComplete();
					}
				});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Result codes 4104 and 4113 both reload from scratch with date=true, which also resets
		// start and page.
		if (arg1 == 4104) {
			load(false, true, albumlid);
		}
		if (arg1 == 4113) {
			load(false, true, albumlid);
		}
	}

	@Override
	public void back(View view) {
		this.finish();
	}

	public void onResume() {
		super.onResume();
		// Paired with pageviewEnd in onPause, so the statistics cover the time this screen is in
		// the foreground.
		stat.pageviewStart(this, "DoctorSoleCircleActivity");
	}

	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this, "DoctorSoleCircleActivity");
	}
}
