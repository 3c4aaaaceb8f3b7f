/*
 * Shows the signed-in user's collected items as a paged pull-to-refresh list. onCreate calls
 * loadFollow, which fetches the user's followed contacts and builds the adapter in every callback
 * branch, then calls load for the first page. load asks for one page of collected items and queues
 * the returned batch. It then starts a new worker thread running runnable, which takes that batch,
 * splits each item's text from a single embedded link and fetches that page's title and first
 * image. The worker posts the batch to mHandler, which appends it to data on the main thread and
 * refreshes the adapter.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.R;
import com.galvobex.android.adapter.PersonalCollectionListAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.business.account.DoctorCircleBusiness;
import com.galvobex.android.chat.dao.onDoubleClick;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.shortcutbadger.util.BaiduHelper;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PersonalCollectionListActivity extends BaseActivity {

	@ViewInject(R.id.doctor_circle_list)
	private PullToRefreshListView list;
	@ViewInject(R.id.doc_circle_top)
	private RelativeLayout doc_circle_top;
	private UIDialogProxy.UIDialogProxiable mDialogProxiable;
	private FrontiaStatistics stat;
	@ViewInject(R.id.title_personl)
	private TextView tv_title;
	private PersonalCollectionListAdapter adapter;
	/**
	 * Every item shown so far, shared with the adapter; only mHandler appends to it, and load
	 * clears it when restarting from page 1.
	 */
	private List<PhotoAlbum> data;
	/**
	 * Uids of followed contacts as strings, passed to the adapter; it stays empty if the contacts
	 * request fails.
	 */
	private List<String> followList;
	/**
	 * Items per page sent as "pagesize"; page is 1-based and advanced before a pull-up load.
	 */
	private int size=10;
	private int page=1;
	private static final String check = "[a-zA-Z]+://[^\\s]*";

	/**
	 * Hands each fetched page from load's network callback to the worker thread that processes it,
	 * one batch per thread.
	 */
	private final Queue<List<PhotoAlbum>> pendingBatches = new ConcurrentLinkedQueue<List<PhotoAlbum>>();
	@ViewInject(R.id.dept_notice_refurbish_img)
	private ImageView img_ico;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_circle);
		ViewUtils.inject(this);
		stat= new BaiduHelper().getFS();
		tv_title.setText("我的收藏");
		tv_title.setCompoundDrawables(null,null,null,null);
		img_ico.setVisibility(View.GONE);
		mDialogProxiable = this;
		// The progress dialog opened here stays up through the first load; it is closed by
		// mHandler on success or by load's failure paths.
		loadFollow();

		data=new ArrayList<PhotoAlbum>();
		followList=new ArrayList<String>();

		ViewGroup.MarginLayoutParams mlp=(ViewGroup.MarginLayoutParams) list.getLayoutParams();
		mlp.leftMargin=0;mlp.rightMargin=0;list.setLayoutParams(mlp);
		list.getRefreshableView().setCacheColorHint(0);
		list.getRefreshableView().setSelector(android.R.color.transparent);
		list.getRefreshableView().setSelected(true);

		// Pull-down restarts from page 1 and clears data; pull-up requests the next page and
		// appends.
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				load(true,true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				load(true,false);
			}
		});

		doc_circle_top.setOnTouchListener(new onDoubleClick(getApplicationContext()
				, new onDoubleClick.DoubleClickCallback() {
					@Override
					public void DoubleClick(boolean isCheck) {
						// Jumps back to the top of the list when the title bar reports a double
						// tap.
						if(isCheck){
							((ListView) list.getRefreshableView()).setSelection(1);
						}
					}
				}));
	}

	/**
	 * Fetches the user's FOLLOW contacts, using the uid saved under USER_UID (default "0"), so the
	 * adapter can mark followed authors. Success, message and error all create the adapter and
	 * start the first page. A failed contacts call only leaves followList empty.
	 */
	private void loadFollow(){
		mDialogProxiable.showProgressDialog();
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		AccountBusiness account=new AccountBusiness(this);
		account.getContacts((String)SharedPreferencesUtil.getData(this, "USER_UID", "0"), "FOLLOW",0, new IBusiness.BusinessCallBack<String>() {
			@Override
			public void onSuccess(String results) {
				String info="";
				try {
					info = new JSONObject(results).getString("success");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Replaced rather than cleared, so the list handed to the adapter below holds only
				// this response's uids.
				followList = new ArrayList<String>();
				for (UserContact u : JSON.parseArray(info, UserContact.class)) {
					followList.add(u.getUid() + "");
				}
				adapter = new PersonalCollectionListAdapter(PersonalCollectionListActivity.this, PersonalCollectionListActivity.this, data, followList);
				list.setAdapter(adapter);
				load(false, false);
			}

			@Override
			public void onMessage(String msg) {
				adapter = new PersonalCollectionListAdapter(PersonalCollectionListActivity.this, PersonalCollectionListActivity.this, data, followList);
				list.setAdapter(adapter);
				load(false, false);
			}

			@Override
			public void onError(DirectorError exception) {
				adapter = new PersonalCollectionListAdapter(PersonalCollectionListActivity.this, PersonalCollectionListActivity.this, data, followList);
				list.setAdapter(adapter);
				load(false, false);
			}
		});
	}

	/**
	 * UpOrDown marks a user pull, and date means restart from page 1. Pull-down is (true,true),
	 * pull-up is (true,false) after page++, and the first load and result-driven reloads are
	 * (false,...). A fresh Thread is made per call because a Thread can be started only once.
	 */
	public void load(final boolean UpOrDown,final boolean date){
		mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
		if(date){
			data.clear();
			page=1;
		}
		final Thread thread= new Thread(runnable);
		final List<PhotoAlbum> batch=new ArrayList<PhotoAlbum>();
		Map<String,String> params=new HashMap<String,String>();
		params.put("page",String.valueOf(page));
		params.put("pagesize",String.valueOf(size));
		params.put("groupid", 0+"");
		DoctorCircleBusiness aaa=new DoctorCircleBusiness(this);
		aaa.getCollectList(params, new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {
			@Override
			public void onSuccess(GroupNoticeResultReturn results) {
				if(results.getSuccess()!=null){
					try {
						batch.addAll(results.getSuccess());
						// Queues this batch before starting its worker, because each worker takes
						// one queued batch when it begins.
						pendingBatches.add(batch);
						thread.start();
						String label = DateUtils.formatDateTime(getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
						list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						list.onRefreshComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no items returned no worker runs, so the dialog must be closed here
					// instead of in mHandler.
					mDialogProxiable.cancelProgressDialog();
					list.onRefreshComplete();
				}
			}
			@Override
			public void onMessage(String msg) {
				// Undoes the pull-up's page++ when the request fails, so the next pull-up asks for
				// the same page again; page never drops below 1.
				if(UpOrDown && !date && page>1) page--;
				mDialogProxiable.cancelProgressDialog();
			}
			@Override
			public void onError(DirectorError exception) {
				if(UpOrDown && !date && page>1) page--;
				mDialogProxiable.cancelProgressDialog();
			}
		});
	}

	// Splits each item's content into text and link, and fetches the link's page title and first image
	Runnable runnable= new Runnable() {
		@Override
		public void run() {

			// Works on its own queued batch, so a later load does not change this pass.
			List<PhotoAlbum> ldata=new ArrayList<PhotoAlbum>();
			ldata.addAll(pendingBatches.poll());
			for (int i = 0; i < ldata.size(); i++) {
				PhotoAlbum pa=ldata.get(i);
				if(pa.getContent()!=null && !"".equals(pa.getContent()) && !"null".equals(pa.getContent())){
					try {
						String URL_l=pa.getContent();
						String URL_LL=URL_l.replaceAll("(?is)[a-zA-Z]+://[^\\s]*", "丨");
						String[] list=URL_LL.split("丨");
						String con="";
						for (int j = 0; j < list.length; j++) {
							con=con+list[j];
							URL_l=URL_l.replace(list[j], "");
						}
						if(URL_l.matches(check) && pa.getContent().split("(?is)[a-zA-Z]+://[^\\s]*", -1).length == 2){
							String uRl_linshi=URL_l;
							try {
								Map<String,String> mObj=new HashMap<String,String>();
								// Downloads and parses the linked page with a 500 ms timeout; a
								// failure still lets the text and link be saved below, just
								// without title or image.
								Document document =Jsoup.parse(new URL(uRl_linshi),500);
								String myTitle=document.head().getElementsByTag("title").text();
								Elements media = document.select("[data-src]");
								int aa=1;
								// Only the first img carrying a data-src attribute sets the image;
								// later ones just advance the counter.
								for (Element src : media) {
									if (src.tagName().equals("img")){
										if(aa==1)
											pa.setUrl_image(src.attr("data-src"));
										aa++;
									}
								}
								mObj.put("urlTitle", myTitle);
								if("".equals(myTitle))
									pa.setUrl_describe("");
								else
									pa.setUrl_describe(myTitle);
							} catch (Exception e) {
								mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
								e.printStackTrace();
							}
							pa.setContent(con);
							pa.setUrl_address(URL_l);
						}
					} catch (Exception e) {
						mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
						e.printStackTrace();
					}
				}else{
					pa.setUrl_describe("");
					pa.setUrl_address("");
				}
			}
			// Sends the processed batch to the main thread, because data and the adapter must only
			// be touched there.
			android.os.Message message = new android.os.Message();
			message.what = MSG_SUCCESS;
			message.obj = ldata;
			mHandler.sendMessage(message);
		}
	};

	private final int MSG_SUCCESS = 1000;
	private final int MSG_FAILURE = 1001;
	/**
	 * Runs on the thread that created the activity. MSG_SUCCESS appends a processed batch and
	 * closes the dialog, while MSG_FAILURE is ignored because the worker still finishes and sends
	 * MSG_SUCCESS afterwards.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MSG_SUCCESS:
					data.addAll((List<PhotoAlbum>) msg.obj);
					list.requestLayout();
					adapter.setDatalist(data);
					adapter.notifyDataSetChanged();
					mDialogProxiable.cancelProgressDialog();
					break;
				case MSG_FAILURE:
				default:
					break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		stat.pageviewStart(this, PersonalCollectionListActivity.class.getSimpleName());
	}
	@Override
	public void onPause() {
		super.onPause();
		stat.pageviewEnd(this, PersonalCollectionListActivity.class.getSimpleName());
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// Either result code reloads from page 1 with data cleared, without a pull gesture, so
		// page is not rolled back on failure.
		if(arg1==4104){
			load(false,true);
		}
		if(arg1==4113){
			load(false,true);
		}
	}

	@Override
	public void back(View view) {
		finish();
	}
}
