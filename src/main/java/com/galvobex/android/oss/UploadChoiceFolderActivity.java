/*
 * Lets the user browse server folders up to three levels deep and pick one as a target. init()
 * loads the top level and registers the click and back listeners. refreshDirectory loads deeper
 * levels. Opening a folder pushes the previous current_code onto openCodes, appends to currentPath
 * and raises level. Back pops these and asks the adapter for its previous list. OK is disabled at
 * level 1. In "move" mode OK sends a move request for the item code passed in. Otherwise OK opens
 * TransferListActivity with the chosen folder and the forwarded upload path.
 */
package com.galvobex.android.oss;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.adapter.ChoiceFolderAdapter;
import com.galvobex.android.api.oss.FolderModel;
import com.galvobex.android.api.oss.TwoLevelDirectory;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.api.oss.control.OneLevelFolderReturn;
import com.galvobex.android.api.oss.control.TwoLevelDirectoryReturn;
import com.galvobex.android.business.account.OssBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.oss.model.FileObject;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传选择文件夹
 *
 */
@ContentView(R.layout.activity_upload_choice_folder)
public class UploadChoiceFolderActivity extends BaseActivity {
	
	@ViewInject(R.id.data_list_view)
	private PullToRefreshListView listview;

	@ViewInject(R.id.datalib_title)
	private TextView titleTv;
	
	@ViewInject(R.id.datalib_back)
	private LinearLayout backLL;
	
	@ViewInject(R.id.datalib_file_transfer_list)
	private TextView transferListTv;
	
	@ViewInject(R.id.datalib_caidan)
	private LinearLayout menuLL;
	
	@ViewInject(R.id.datalib_file_order)
	private TextView fileOrderTv;
	
	@ViewInject(R.id.datalib_file_class)
	private TextView fileClassTv;
	
	@ViewInject(R.id.datalib_create_folder)
	private TextView createFolderTv;
	
	@ViewInject(R.id.upload_cancel)
	private Button cancelBt;
	
	@ViewInject(R.id.upload_ok)
	private Button okBt;
	
	/** 列表数据 */
	private List<FileObject> data;

	/** 当前的文件夹路径 */
	public String currentPath = "";

	/**
	 * Read from saved preferences; its id is sent as "uid" with every request.
	 */
	public User user;
	
	ChoiceFolderAdapter adapter;
	
	/** 目录的层级 */
	public int level;
	
	/**
	 * Code of the top-level folder last opened, sent with every deeper request.
	 */
	public int fcode;
	
	/**
	 * Code of the folder now open; it starts at 0 before any folder is opened.
	 */
	public int current_code;
	
	/** Codes of the folders left behind when opening a subfolder, restored on back. */
	private List<Integer> openCodes = new ArrayList<Integer>();
	
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		user = new SharedPreferencesUtilsGet(this).getUser();
		// Only pull-down refresh is enabled, so onPullUpToRefresh is left empty.
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		data = new ArrayList<FileObject>();
		adapter = new ChoiceFolderAdapter(this, data);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// At level 1 the root list is reloaded through init(), which also resets level and
				// re-registers listeners. Deeper levels repeat the request for the open folder.
				if (level == 1) {
					init();
				} else {
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", String.valueOf(user.getId()));
					map.put("type", String.valueOf(level));
					map.put("fcode", String.valueOf(fcode));
					map.put("current_code", String.valueOf(current_code));
					refreshDirectory(map);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
		init();
		// type is read after init() starts loading; it is only needed when OK is pressed.
		type = getIntent().getStringExtra("type");
		if (type != null && "move".equals(type)) {
			okBt.setText("移动");
		}
	}

	/**
	 * Resets level to 1 and fetches the top-level folders for this user. Top-level items are built
	 * with level 1 and their fcode as id.
	 */
	private void init() {
		data = new ArrayList<FileObject>();
		level = 1;
		showProgressDialog();
		updateProgressDialogMsg("加载中。。。");
		new OssBusiness(this).getOssOneLevelDirectory(String.valueOf(user.getId()), new IBusiness.BusinessCallBack<OneLevelFolderReturn>() {

			@Override
			public void onSuccess(OneLevelFolderReturn results) {
				cancelProgressDialog();
				if (results != null) {
					// An empty result leaves the adapter showing its previous list.
					if (results.getMsg().getResult().size() != 0) {
						for (FolderModel fm : results.getMsg().getResult()) {
							FileObject fo = new FileObject(fm.getFcode(), 1, fm.getFolder_path(), FileObject.FileType.FOLDER, fm.getFolder_name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
									.format(fm.getCreate_date()), "", "", "");
							data.add(fo);
						}
						adapter.setData(data, 1);
					}
				}
				String label = DateUtils.formatDateTime(UploadChoiceFolderActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listview.onRefreshComplete();
				// Runs after the root list arrives, so the title and the disabled OK button match
				// level 1.
				refreshTitle();
			}

			@Override
			public void onMessage(String msg) {
				UploadChoiceFolderActivity.this.showToast(msg);
				cancelProgressDialog();
				listview.onRefreshComplete();
			}

			@Override
			public void onError(DirectorError exception) {
				cancelProgressDialog();
				listview.onRefreshComplete();
				UploadChoiceFolderActivity.this.showToast("加载失败");
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of the adapter data, so position 1 maps to index 0.
				FileObject fo = adapter.getData().get(position - 1);
				if (fo.getFileType() == FileObject.FileType.FOLDER) {
					// Each opened folder adds "name/", so opening "Docs" then "Work" gives
					// "Docs/Work/"; back relies on this trailing slash.
					currentPath += fo.getFileName() + "/";
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", String.valueOf(user.getId()));
					// Only a top-level item sets fcode and requests type 2. refreshDirectory
					// builds every other item with level 2, so opening any of them requests type
					// 3, and level stays 3 however deep the user goes.
					if (fo.getLevel() == 1) {
						fcode = fo.getId();
						map.put("type", "2");
						level = 2;
					} else {
						map.put("type", "3");
						level = 3;
					}
					map.put("fcode", String.valueOf(fcode));
					// The parent's code is saved before current_code is replaced, so back can
					// restore it.
					openCodes.add(current_code);
					current_code = fo.getId();
					map.put("current_code", String.valueOf(fo.getId()));
					Log.i("TAG", new StringBuilder(String.valueOf(fo.getId())).append(" -------------- foid").toString());
					refreshDirectory(map);
					refreshTitle();
				}
				// Any level below the top is a valid target, so OK becomes active.
				if (level != 1) {
					okBt.setBackgroundResource(R.drawable.shape_bg_blue_bt);
					okBt.setClickable(true);
				}
			}
		});
		backLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.traceBackToPreviousDataSource();
				int count = 0;
				// Slashes count the open levels. "Docs/" (1) becomes "". "Docs/Work/" (2) becomes
				// "Docs/". "Docs/Work/Sub/" (3) becomes "Docs/Work/".
				for (char c : currentPath.toCharArray()) {
					if (c == '/') {
						++count;
					}
				}
				if (count == 1) {
					currentPath = "";
				} else {
					String q = currentPath.substring(0, currentPath.lastIndexOf("/"));
					currentPath = q.substring(0, q.lastIndexOf("/") + 1);
				}
				// Level drops only when leaving levels 2 or 3 back to the shallower level. Paths
				// with three or more slashes stay at level 3, matching how clicks cap level at 3.
				if (count < 3) {
					--level;
				}
				// The back button is visible only when level > 1, which is reached only after a
				// folder was opened and a code pushed.
				current_code = openCodes.remove(openCodes.size() - 1); // the open folder is the parent again
				refreshTitle();
			}
		});
	}

	/**
	 * Fetches the folders inside the folder named in map and shows them at the current level.
	 * Items use level_code as id and level 2. The folders of the first result entry are read.
	 */
	public void refreshDirectory(Map<String, String> map) {
		data = new ArrayList<FileObject>();
		showProgressDialog();
		updateProgressDialogMsg("加载中。。。");
		new OssBusiness(this).getOssTwoLevelDirectory(map, new IBusiness.BusinessCallBack<TwoLevelDirectoryReturn>() {
			@Override
			public void onSuccess(TwoLevelDirectoryReturn results) {
				cancelProgressDialog();
				data = new ArrayList<FileObject>();
				if (results != null) {
					if (results.getMsg().getResult().get(0).getFolders() != null) {
						for (FolderModel fo : results.getMsg().getResult().get(0).getFolders()) {
							FileObject f = new FileObject(fo.getLevel_code(), 2, fo.getFolder_path(), FileObject.FileType.FOLDER, fo.getFolder_name(), new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss").format(fo.getCreate_date()), "", "", "");
							data.add(f);
						}
					}
					// The adapter is updated even when no folders came back, so an empty folder
					// shows an empty list.
					adapter.setData(data, level);
				}
				String label = DateUtils.formatDateTime(UploadChoiceFolderActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listview.onRefreshComplete();
			}

			@Override
			public void onMessage(String msg) {
				UploadChoiceFolderActivity.this.showToast(msg);
				cancelProgressDialog();
				listview.onRefreshComplete();
			}

			@Override
			public void onError(DirectorError exception) {
				cancelProgressDialog();
				listview.onRefreshComplete();
				UploadChoiceFolderActivity.this.showToast("加载失败");
			}
		});
	}

	public void refreshTitle() {
		// Deeper levels show the path and the back button. Level 1 shows the default title and
		// hides back.
		if (level > 1) {
			backLL.setVisibility(View.VISIBLE);
			String path = currentPath;
			titleTv.setText(path);
		} else {
			backLL.setVisibility(View.GONE);
			titleTv.setText(getString(R.string.upload_choice_title_text));
		}
		if (level == 1) {
			okBt.setClickable(false);
			okBt.setBackgroundResource(R.drawable.shape_bg_gray_bt);
		}
	}
	
	@OnClick({R.id.upload_cancel, R.id.upload_ok})
	private void click(View v){
		switch (v.getId()) {
		case R.id.upload_cancel:
			finish();
			break;
		case R.id.upload_ok:
			// Move mode sends the item code passed in by the caller as current_code, the open
			// folder as target_path_code, and level − 1 as to_level (level 2 gives 1).
			if (type != null && "move".equals(type)) {
				showProgressDialog();
				updateProgressDialogMsg("请稍后。。。");
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", String.valueOf(user.getId()));
				map.put("current_code", getIntent().getStringExtra("current_code"));
				map.put("target_path_code", String.valueOf(current_code));
				map.put("to_level", String.valueOf(level - 1));
				final Intent in = new Intent();
				new OssBusiness(this).moveFile(map, new IBusiness.BusinessCallBack<CreateFolderReturn>() {
					
					@Override
					public void onSuccess(CreateFolderReturn results) {
						cancelProgressDialog();
						showToast(results.getMsg().getMessages());
						// The empty result intent is returned with RESULT_OK so the caller can
						// tell the move succeeded.
						UploadChoiceFolderActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								setResult(RESULT_OK, in);
								finish();
							}
						});
					}
					
					@Override
					public void onMessage(String msg) {
						// These paths finish without setResult, so the caller receives
						// RESULT_CANCELED.
						showToast(msg);
						cancelProgressDialog();
						finish();
					}
					
					@Override
					public void onError(DirectorError exception) {
						cancelProgressDialog();
						finish();
					}
				});
			} else {
				// The upload path received from the sender is forwarded. TransferListActivity
				// opens its upload page when this path is non-empty.
				Intent in = new Intent(this, TransferListActivity.class);
				in.putExtra("uid", String.valueOf(user.getId()));
				in.putExtra("level", String.valueOf(level));
				in.putExtra("level_code", String.valueOf(current_code));
				in.putExtra("path", getIntent().getStringExtra("path"));
				startActivity(in);
				finish();				
			}
			break;
		default:
			break;
		}
	}
	
}
