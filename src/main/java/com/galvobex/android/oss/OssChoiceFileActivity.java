/*
 * Lets the user walk cloud-drive folders level by level and pick a file; on confirmation the
 * file's parsed path is returned as the "path" extra with RESULT_OK. init loads the root list with
 * getOssOneLevelDirectory. refreshDirectory loads deeper folders with getOssTwoLevelDirectory,
 * using a uid/type/fcode/current_code map. Navigation state is kept in level, fcode, current_code,
 * currentPath, codeHistory and the adapter's data history. Item clicks push onto that state and
 * the back button pops it. refreshTitle then shows either the path or the default title.
 */
package com.galvobex.android.oss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.R;
import com.galvobex.android.adapter.ChoiceFileAdapter;
import com.galvobex.android.api.oss.FileModel;
import com.galvobex.android.api.oss.FolderModel;
import com.galvobex.android.api.oss.control.OneLevelFolderReturn;
import com.galvobex.android.api.oss.control.TwoLevelDirectoryReturn;
import com.galvobex.android.business.account.OssBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.oss.model.FileObject;
import com.galvobex.android.oss.model.FileObject.FileType;
import com.galvobex.android.oss.util.ParsePath;
import com.galvobex.android.shortcutbadger.util.SharedPreferencesUtilsGet;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.user.User;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件分享时选择网盘文件Activity
 */
@ContentView(R.layout.activity_choice_file)
public class OssChoiceFileActivity extends BaseActivity {
	
	@ViewInject(R.id.datalib_create_folder) private TextView createFolderTv;
	@ViewInject(R.id.data_list_view) private PullToRefreshListView listview;
	@ViewInject(R.id.datalib_back) private LinearLayout backLL;
	@ViewInject(R.id.datalib_title) private TextView titleTv;
	@ViewInject(R.id.datalib_caidan) private LinearLayout menuLL;
	@ViewInject(R.id.datalib_file_order) private TextView fileOrderTv;
	@ViewInject(R.id.datalib_file_class) private TextView fileClassTv;
	@ViewInject(R.id.datalib_file_transfer_list) private TextView transferListTv;
	
	public int current_code;//当前文件包cid，初始值为0
	public int fcode;//当前文件包的一级文件夹id
	public String currentPath="";//当前所在文件夹
	/**
	 * 1 means the root list, 2 means inside a first-level folder and 3 means deeper; it is sent as
	 * the "type" request value.
	 */
	public int level;
	public User user;
	ChoiceFileAdapter adapter;
	private List<FileObject> data;
	/**
	 * Stack of current_code values, pushed on entering a folder and popped by the back button.
	 */
	private List<Integer> codeHistory = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		user= new SharedPreferencesUtilsGet(this).getUser();
		
		// Only pull-down refresh is enabled, so the empty onPullUpToRefresh is never needed.
		listview.setMode(Mode.PULL_FROM_START);

		data = new ArrayList<FileObject>();
		adapter = new ChoiceFileAdapter(this,data);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// At the root the whole list is reloaded. Elsewhere the current folder is
				// requested again with the same four parameters used when it was entered.
				if(level==1){
					init();
				}else{
					Map<String,String> map = new HashMap<String, String>();
					map.put("uid", user.getId()+"");
					map.put("type", level+"");
					map.put("fcode", fcode+"");
					map.put("current_code", current_code+"");
					refreshDirectory(map);
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
		});

		init();
	}

	
	/**
	 * Resets data and level to 1 and reloads the root folders. It also registers the item-click
	 * and back listeners, so every root refresh registers them again.
	 */
	private void init(){
		data = new ArrayList<FileObject>();
		level=1;
		showProgressDialog();
		updateProgressDialogMsg("加载中。。。");
		new OssBusiness(this).getOssOneLevelDirectory(user.getId()+"", new BusinessCallBack<OneLevelFolderReturn>(){
			@Override
			public void onSuccess(OneLevelFolderReturn results) {
				cancelProgressDialog();
				// When results is null or the list is empty, setData is skipped and the adapter
				// keeps showing its previous rows.
				if(results!=null&&results.getMsg().getResult().size()!=0){
				for(FolderModel fm : results.getMsg().getResult()){
					String sizeStr="";//文件夹没有大小
					// Root entries use the folder's fcode as id and level 1; folders carry an
					// empty size string.
					FileObject fo = new FileObject(fm.getFcode(), 1, fm.getFolder_path(), FileType.FOLDER,
							fm.getFolder_name(), 
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getCreate_date()), 
							sizeStr,"","");
					data.add(fo);
				}
				adapter.setData(data, 1);
				}
				String label = DateUtils.formatDateTime(OssChoiceFileActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listview.onRefreshComplete();
				// Called after loading so the title and back button return to the root state.
				refreshTitle();
			}
			@Override
			public void onMessage(String msg) {
				showToast(msg);
				cancelProgressDialog();
				listview.onRefreshComplete();
			}
			@Override
			public void onError(DirectorError exception) {
				cancelProgressDialog();
				listview.onRefreshComplete();
			}
		});

		listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header row in the position, so one is
				// subtracted to index the adapter data.
				final FileObject fo = adapter.getData().get(position-1);
				if(fo.getFileType()==FileType.FOLDER){
					// Each folder entered appends its name and a slash, for example "" becomes
					// "Docs/" and then "Docs/Reports/".
					currentPath=currentPath+fo.getFileName()+"/";
					Map<String,String> map = new HashMap<String, String>();
					map.put("uid", user.getId()+"");
					// Entering a root folder fixes fcode to its id and requests type 2. Any deeper
					// folder keeps that fcode and requests type 3.
					if(fo.getLevel()==1){
						fcode = fo.getId();
						map.put("type","2");
						level=2;
					}else{
						map.put("type", "3");
						level=3;
					}
					map.put("fcode", fcode+"");
					// The old code is saved before it is replaced, so the back button can restore
					// it; the starting value is 0.
					codeHistory.add(current_code);
					current_code = fo.getId();
					map.put("current_code", fo.getId()+"");
					refreshDirectory(map);
					refreshTitle();
				}
				if(fo.getFileType()==FileType.FILE){
					
					final Dialog SelectMBdialog = new AlertDialog.Builder(OssChoiceFileActivity.this).create();
					SelectMBdialog.show();

					Window window = SelectMBdialog.getWindow();
					android.view.WindowManager.LayoutParams ps = window.getAttributes();
					// -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so the dialog fills the width
					// and wraps its height.
					ps.height = -2;
					ps.width = -1;
					ps.alpha = 1; // 设置透明度
					ps.dimAmount = 0.8f;
					window.setAttributes(ps);
					window.setContentView(R.layout.dialog_del_alert);
					SelectMBdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					
					TextView tv_info_a=(TextView) window.findViewById(R.id.dialog_tv_1);
					TextView tv_info_b=(TextView) window.findViewById(R.id.dialog_tv_2);
					TextView cancel = (TextView) window.findViewById(R.id.dept_member_add_friend_cancel);
					TextView sure = (TextView) window.findViewById(R.id.dept_member_add_friend_submit);

					tv_info_a.setVisibility(View.GONE);
					tv_info_b.setVisibility(View.VISIBLE);
					tv_info_b.setText(" \n是否确认分享该文件?\n\n");

					cancel.setText("取消");
					sure.setText("确定");

					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SelectMBdialog.cancel();
						}
					});
					
					sure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent();
							// The stored path is passed through ParsePath.parsePath before it is
							// returned; the dialog is cancelled after finish is requested.
							in.putExtra("path", ParsePath.parsePath(fo.getPath()));
							setResult(RESULT_OK, in);
							finish();
							SelectMBdialog.cancel();
						}
					});
				}
			}
		});
		backLL.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Going back restores the adapter's earlier rows without a network call.
				adapter.traceBackToPreviousDataSource();
				// The number of slashes is the folder depth before going back.
				int count=0;
				for(char c :currentPath.toCharArray()){
					if(c=='/'){
						count++;
					}
				}
				// Example: "Docs/Reports/" has count 2, so q becomes "Docs/Reports" and the path
				// becomes "Docs/". A count of 1 clears the path to the root.
				if(count==1){
					currentPath="";
				}else{
					String q =currentPath.substring(0, currentPath.lastIndexOf("/"));//多余的"/"
					currentPath = q.substring(0, (q.lastIndexOf("/")+1));//减去最后一级
				}
				// level is only lowered here, so it must stay in step with the adapter's
				// history of data sources.
				level=Math.min(count, 3);
				// Restores the parent's code so a pull refresh requests the parent. fcode is left
				// unchanged, which still matches at level 2 and is ignored at level 1.
				current_code = codeHistory.remove(codeHistory.size()-1);
				refreshTitle();				
			}	
		});
	}

	//刷新
	public void refreshDirectory(Map<String,String> map){
		// Results are rebuilt from the first element of the response: its folders first, then its
		// files.
		data = new ArrayList<FileObject>();
		showProgressDialog();
		updateProgressDialogMsg("加载中。。。");
		new OssBusiness(OssChoiceFileActivity.this).getOssTwoLevelDirectory(map, new BusinessCallBack<TwoLevelDirectoryReturn>(){

			@Override
			public void onSuccess(TwoLevelDirectoryReturn results) {
				cancelProgressDialog();
				data = new ArrayList<FileObject>();
				if(results!=null){
				if(results.getMsg().getResult().get(0).getFolders()!=null){
				for(FolderModel fm : results.getMsg().getResult().get(0).getFolders()){
					String sizeStr="";//文件夹没有大小
					// Folders found here are tagged level 2 whatever their depth, so clicking one
					// always takes the type 3 branch.
					FileObject fo = new FileObject(fm.getLevel_code(), 2, fm.getFolder_path(), FileType.FOLDER,
							fm.getFolder_name(), 
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getCreate_date()), 
							sizeStr,"","");
					data.add(fo);
				}
				}
				if(results.getMsg().getResult().get(0).getFiles()!=null){
				for(FileModel fm : results.getMsg().getResult().get(0).getFiles()){
					// Files are tagged with the level of the folder being shown.
					FileObject fo = new FileObject(fm.getCode(), level, fm.getFile_path(), FileType.FILE,
							fm.getFile_name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getUpload_date()), 
							"","",fm.getSuffix());
					data.add(fo);
				}
				}
				adapter.setData(data, level);
				}
				String label = DateUtils.formatDateTime(OssChoiceFileActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				listview.onRefreshComplete();
			}			
			@Override
			public void onMessage(String msg) {
				showToast(msg);
				cancelProgressDialog();
				listview.onRefreshComplete();
			}
			@Override
			public void onError(DirectorError exception) {
				cancelProgressDialog();
				listview.onRefreshComplete();
			}
		});
	}

	//refresh title
	public void refreshTitle(){
		// Above the root, the title shows the accumulated path and the back button is visible.
		if(level>1){
			backLL.setVisibility(View.VISIBLE);
			String path = currentPath;
			titleTv.setText(path);
		}else{
			backLL.setVisibility(View.GONE);
			titleTv.setText(getString(R.string.choice_share_file_title_text));
		}
	}
	
}
