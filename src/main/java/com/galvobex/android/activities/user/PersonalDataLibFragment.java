/*
 * Browses the user's cloud file library as a list of up to three nested folder levels, with a
 * pull-down refresh and a back button. The first time the fragment becomes visible, init loads the
 * top-level folders and registers the item-click and back handlers. Tapping a folder records the
 * level and folder codes in shared fields, extends the activity's currentPath and calls
 * refreshDirectory to load that folder's contents. Going back restores the adapter's previous list
 * without a new request. A small menu offers creating a folder in the current level and opening
 * the transfer list.
 */
package com.galvobex.android.activities.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.MainNavigationActivity;
import com.galvobex.android.R;
import com.galvobex.android.adapter.DataLibAdapter;
import com.galvobex.android.api.oss.FileModel;
import com.galvobex.android.api.oss.FolderModel;
import com.galvobex.android.api.oss.TwoLevelDirectory;
import com.galvobex.android.api.oss.control.CreateFolderReturn;
import com.galvobex.android.api.oss.control.OneLevelFolderReturn;
import com.galvobex.android.api.oss.control.TwoLevelDirectoryReturn;
import com.galvobex.android.business.account.OssBusiness;
import com.galvobex.android.oss.TransferListActivity;
import com.galvobex.android.oss.model.FileObject;
import com.galvobex.android.oss.model.FileObject.FileType;
import com.galvobex.android.ui.director.IBusiness.BusinessCallBack;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.utils.UnitUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalDataLibFragment extends Fragment {

    /**
     * Tracks whether the pop-up menu menuLL is open; click toggles it and dispatchTouchEvent
     * closes it.
     */
    private boolean isShow = false;
    @ViewInject(R.id.datalib_title)
    private TextView titleTv;
    @ViewInject(R.id.datalib_back)
    private LinearLayout backLL;
    @ViewInject(R.id.data_list_view)
    private PullToRefreshListView listview;
    private View v;
    DataLibAdapter adapter;
    private List<FileObject> data;
    private MainNavigationActivity mainNavActivity;
    /**
     * Makes sure init runs only on the first visible call of setUserVisibleHint, not on every page
     * switch.
     */
    private boolean isFirst= true;
    @ViewInject(R.id.datalib_caidan)
    private LinearLayout menuLL;
    @ViewInject(R.id.datalib_create_folder)
    private TextView createFolderTv;
    @ViewInject(R.id.datalib_file_order)
    private TextView fileOrderTv;
    @ViewInject(R.id.datalib_file_class)
    private TextView fileClassTv;
    @ViewInject(R.id.datalib_file_transfer_list)
    private TextView transferListTv;
    /**
     * Current depth: 1 for the root list, 2 inside a top-level folder, 3 one level deeper;
     * refreshTitle, folder creation and the refresh type all depend on it.
     */
    public int level;
    /**
     * Id of the top-level folder that was entered. It is kept at level 3 so back can restore
     * current_code, and it is sent as the parent when creating a folder below level 1.
     */
    public int fcode;
    /**
     * Id of the folder whose contents are shown; reloads send it as both fcode and current_code.
     */
    public int current_code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's root layout parameters from the
        // XML are not applied against a container.
        v= inflater.inflate(R.layout.fragment_datalib, null);
        // 注解
        ViewUtils.inject(this, v);
        mainNavActivity = (MainNavigationActivity) getActivity();

        // Only pull-down is enabled, so the empty pull-up handler below is never triggered.
        listview.setMode(Mode.PULL_FROM_START);
        data= new ArrayList<FileObject>();
        // The adapter is created with this list, but later loads replace data and hand the new
        // list over through setData.
        adapter= new DataLibAdapter(mainNavActivity, data);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // At the root the one-level query is used. Deeper levels reload the shown folder,
                // passing current_code for both codes, the same map that updateUi builds.
                if(level == 1){
                    init();
                }else{
                    Map<String, String> map= new HashMap<String, String>();
                    map.put("uid", mainNavActivity.user.getId()+"");
                    map.put("type", level+"");
                    map.put("fcode", current_code+"");
                    map.put("current_code", current_code+"");
                    refreshDirectory(map);
                }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
        return v;
    }

    private void init() {
        // A fresh list is needed because the callback appends to data, and the old list may still
        // be held by the adapter.
        data= new ArrayList<FileObject>();
        level= 1;
        // 查询一级目录
        mainNavActivity.showProgressDialog();
        mainNavActivity.updateProgressDialogMsg("加载中。。。");
        new OssBusiness(mainNavActivity).getOssOneLevelDirectory(mainNavActivity.user.getId()+"", new BusinessCallBack<OneLevelFolderReturn>() {

            @Override
            public void onSuccess(OneLevelFolderReturn results) {
                mainNavActivity.cancelProgressDialog();
                // An empty or null result leaves the adapter's previous contents on screen, but
                // the refresh spinner is still stopped below.
                if (results != null && results.getMsg().getResult().size() != 0) {
                        for (FolderModel fm : results.getMsg().getResult()) {
                            // Top-level entries are tagged level 1. The item-click handler later
                            // uses this tag to decide whether the next level is 2 or 3.
                            FileObject fo= new FileObject(fm.getFcode(), 1,
                                    fm.getFolder_path(), FileType.FOLDER,
                                    fm.getFolder_name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getCreate_date()), "",
                                    mainNavActivity.user.getId()+"", "");
                            data.add(fo);
                        }
                    // Level-1 data is registered with parent code "0", the same value createFolder
                    // sends as fcode at the root.
                    adapter.setData(data, 1, 0 + "");
                }
                String label= DateUtils.formatDateTime(mainNavActivity,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Stamps the pull-to-refresh header with the current date and time, for example
                // shown abbreviated with both date and time.
                listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                listview.onRefreshComplete();
                // Title and back-button visibility are only updated on success; a message or error
                // leaves them as they were.
                refreshTitle();
            }

            @Override
            public void onMessage(String msg) {
                mainNavActivity.showToast(msg);
                mainNavActivity.cancelProgressDialog();
                listview.onRefreshComplete();
            }

            @Override
            public void onError(DirectorError exception) {
                mainNavActivity.cancelProgressDialog();
                mainNavActivity.showToast("加载失败");
                listview.onRefreshComplete();
            }
        });
        // Handlers are registered here rather than in onCreateView; a later init call from
        // pull-down replaces them with equivalent listeners.
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //点击文件夹的事件（列表带下拉刷新头部，位置需减一）
                FileObject fo= (FileObject) adapter.getData().get(position - 1);
                // File rows are ignored; only folders can be opened.
                if (fo.getFileType() == FileType.FOLDER) {
                    mainNavActivity.currentPath= mainNavActivity.currentPath
                            + fo.getFileName() + "/";
                    Map<String, String> map= new HashMap<String, String>();
                    map.put("uid", mainNavActivity.user.getId()+"");
                    Log.i("TAG", "fo.getLevel() : "+fo.getLevel());
                    // Opening a level-1 folder moves to level 2 and remembers its id in fcode. Any
                    // deeper folder moves to level 3 and leaves fcode pointing at the level-1
                    // ancestor. Example: tap folder 7 at the root, then level=2, fcode=7,
                    // current_code=7; tap folder 12 inside it, then level=3, fcode=7,
                    // current_code=12.
                    if (fo.getLevel() == 1) {
                        fcode= fo.getId();
                        map.put("type", "2");
                        level= 2;
                    } else {
                        map.put("type", "3");
                        level= 3;
                    }
                    map.put("fcode", fo.getId()+"");

                    current_code= fo.getId();
                    map.put("current_code", fo.getId()+"");

                    // 加载所点文件夹的下一级目录
                    refreshDirectory(map);
                    refreshTitle();
                }
            }
        });
        // Back never asks the server again; the adapter returns the list it stored before the last
        // setData, and data is pointed at it so folder creation appends to the visible list.
        backLL.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用Adapter返回上一层的方法，同时返回上一级数据源
                data= adapter.traceBackToPreviousDataSource();
                // 统计当前路径中的层数
                int count= 0;
                // The number of '/' characters equals the folder depth, because every opened
                // folder appended "name/".
                char[] cs= mainNavActivity.currentPath.toCharArray();
                for (char c : cs) {
                    if (c == '/') {
                        count++;
                    }
                }
                // 只有一个/时返回一级目录，路径直接设置为""
                if (count == 1) {
                    mainNavActivity.currentPath= "";
                } else {
                    // Leaving level 3 returns to the level-1 folder, whose id is still held in
                    // fcode.
                    current_code= fcode;
                    String q= mainNavActivity.currentPath.substring(0,
                            mainNavActivity.currentPath.lastIndexOf("/"));
                    mainNavActivity.currentPath= q.substring(0,
                            q.lastIndexOf("/") + 1);
                }
                // The back button is hidden at level 1 by refreshTitle, so level is not expected
                // to drop below 1.
                level--;
                refreshTitle();
            }
        });
    }

    // 根据层级刷新文件夹（无需加载一级目录）
    public void refreshDirectory(Map<String, String> map) {
        // 准备多级目录的多级数据源
        data= new ArrayList<FileObject>();
        // The request parameters are taken entirely from the map: "type" is the level, plus the
        // folder codes and the user id.
        mainNavActivity.showProgressDialog();
        mainNavActivity.updateProgressDialogMsg("加载中。。。");
        // 根据传过来的Map具体的值（包含了刷新该目录需要的参数），然后刷新里面的列表
        new OssBusiness(mainNavActivity).getOssTwoLevelDirectory(map, new BusinessCallBack<TwoLevelDirectoryReturn>() {

            @Override
            public void onSuccess(TwoLevelDirectoryReturn results) {
                mainNavActivity.cancelProgressDialog();
                // The list is rebuilt again inside the callback, so an item appended in between is
                // dropped when this result arrives.
                data= new ArrayList<FileObject>();
                if (results != null) {
                    // 说明查询有结果，直接遍历自己封装数据即可
                    if (results.getMsg().getResult().get(0).getFolders() != null) {
                        for (FolderModel fm : results.getMsg().getResult()
                                .get(0).getFolders()) {
                            // Subfolders are always tagged level 2, so tapping any folder in this
                            // list takes the level-3 branch of the item-click handler.
                            FileObject fo= new FileObject(fm.getLevel_code(),
                                    2, fm.getFolder_path(), FileType.FOLDER,
                                    fm.getFolder_name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getCreate_date()), "",
                                    mainNavActivity.user.getId()+"", "");
                            data.add(fo);
                        }
                    }
                    if (results.getMsg().getResult().get(0).getFiles() != null) {
                        for (FileModel fm : results.getMsg().getResult()
                                .get(0).getFiles()) {
                            // Files take the current level rather than a fixed one; they are never
                            // opened, so the tag only matters to the adapter.
                            FileObject fo= new FileObject(fm.getCode(), level,
                                    fm.getFile_path(), FileType.FILE,
                                    fm.getFile_name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getUpload_date()), "",
                                    mainNavActivity.user.getId()+"",
                                    fm.getSuffix());
                            data.add(fo);
                        }
                    }
                    // current_code is passed as the parent code, pairing this list with the folder
                    // that was opened.
                    adapter.setData(data, level, current_code + "");
                }
                String label= DateUtils.formatDateTime(mainNavActivity,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                listview.onRefreshComplete();
            }

            @Override
            public void onMessage(String msg) {
                mainNavActivity.showToast(msg);
                mainNavActivity.cancelProgressDialog();
                listview.onRefreshComplete();
            }

            @Override
            public void onError(DirectorError exception) {
                mainNavActivity.cancelProgressDialog();
                mainNavActivity.showToast("加载失败");
                listview.onRefreshComplete();
            }
        });
    }

    // 刷新title
    public void refreshTitle() {
        // Below the root the title shows the accumulated path, such as "Docs/Reports/"; at the
        // root it shows the fixed title string and hides back.
        if (level > 1) {
            backLL.setVisibility(View.VISIBLE);
            String path= mainNavActivity.currentPath;
            titleTv.setText(path);
        } else {
            backLL.setVisibility(View.GONE);
            titleTv.setText(getString(R.string.datalib_title_text));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 第一次的时候为true
        // 这个if是为了防止如果第二次打开界面数据会出错重复
        if (getUserVisibleHint() && isFirst) {
            init();
            isFirst = false;
        }
    }

    @OnClick({R.id.dept_members_others, R.id.datalib_create_folder, R.id.datalib_file_transfer_list})
    private void click(View v){
        switch (v.getId()) {
            case R.id.dept_members_others:
                if (isShow) {
                    isShow = false;
                    menuLL.setVisibility(View.GONE);
                } else {
                    isShow = true;
                    menuLL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.datalib_create_folder:
                // Folders can only be made at levels 1 and 2, matching the three-level limit of
                // navigation.
                if(level == 3){
                    mainNavActivity.showToast("不能在此新建文件夹");
                }else{
                    createFolder();
                }
                break;
            case R.id.datalib_file_transfer_list:
                startActivity(new Intent(mainNavActivity, TransferListActivity.class));
                break;
            default:
                break;
        }
    }

    private void createFolder() {
        final Dialog SelectMBdialog= new AlertDialog.Builder(getActivity())
                .create();
        // The dialog is shown before its window content is replaced; doing it the other way round
        // would let the AlertDialog install its own layout over R.layout.search_dialog.
        SelectMBdialog.show();
        Window window= SelectMBdialog.getWindow();
        LayoutParams ps= window.getAttributes();
        ps.alpha= 1.0f;
        ps.dimAmount= 0.8f;
        window.setAttributes(ps);
        window.setContentView(R.layout.search_dialog);
        // AlertDialog windows block the soft keyboard unless this flag is cleared, which the name
        // EditText needs.
        SelectMBdialog.getWindow().clearFlags(
                LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final TextView tv_info_a= (TextView) window
                .findViewById(R.id.tv_search_dialog_title);
        final EditText tv_info_b= (EditText) window
                .findViewById(R.id.et_search_dialog_keyword);
        final TextView cancel= (TextView) window
                .findViewById(R.id.tv_serch_dialog_cancel);
        final TextView sure= (TextView) window
                .findViewById(R.id.tv_serch_dialog_submit);
        tv_info_a.setText("新建文件夹");
        tv_info_b.setHint("请输入文件夹名称");
        tv_info_b.selectAll();
        SelectMBdialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager m= (InputMethodManager) mainNavActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up so the user can type at once.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        cancel.setText("取消");
        sure.setText("确定");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectMBdialog.cancel();
            }
        });
        sure.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View arg0) {
                String folderName= tv_info_b.getText().toString();
                // Checks run in order: empty name, more than 100 characters, then
                // UnitUtil.charFilter for disallowed characters; the first failure shows its toast
                // and nothing is sent.
                if(folderName == null || "".equals(folderName)){
                    mainNavActivity.showToast("请输入文件夹名称");
                }else if(folderName.length() > 100){
                    mainNavActivity.showToast("文件夹名称字数不能超过100个字");
                }else if(!UnitUtil.charFilter(folderName)){
                    mainNavActivity.showToast("不能输入“~ ! @ # $ % ^ & / \\”特殊字符");
                }else{
                    mainNavActivity.showProgressDialog();
                    mainNavActivity.updateProgressDialogMsg("请稍后。。。");
                    Map<String, String> map= new HashMap<String, String>();
                    map.put("uid", mainNavActivity.user.getId()+"");
                    map.put("url", "新建文件夹");
                    map.put("name", folderName);
                    // The same level value is sent under both "level" and "type".
                    map.put("level", level+"");
                    map.put("type", level+"");
                    // At the root the parent is 0. At levels 1 and 2 the parent is fcode, which
                    // equals current_code at level 2 because entering a level-1 folder sets both
                    // to its id.
                    if (level == 1) {
                        map.put("fcode", 0+"");
                        map.put("currentCode", 0+"");
                    } else {
                        map.put("fcode", fcode+"");
                        map.put("currentCode", fcode+"");
                    }
                    new OssBusiness(mainNavActivity).createOssFolder(map, new BusinessCallBack<CreateFolderReturn>() {

                        @Override
                        public void onSuccess(CreateFolderReturn results) {
                            // The new folder is appended locally instead of reloading; a root
                            // folder uses its fcode as id, a deeper one uses its level_code and
                            // the level the server reports.
                            if (results.getMsg() != null) {
                                FolderModel fm= results.getMsg();
                                FileObject fo;
                                if (level == 1) {
                                    fo= new FileObject(fm.getFcode(), 1,
                                            fm.getFolder_path(), FileType.FOLDER,
                                            fm.getFolder_name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getCreate_date()), "",
                                            mainNavActivity.user.getId()+"", "");
                                } else {
                                    fo= new FileObject(fm.getLevel_code(),
                                            fm.getLevel(), fm.getFolder_path(),
                                            FileType.FOLDER,
                                            fm.getFolder_name(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fm.getCreate_date()),
                                            "", mainNavActivity.user.getId()+"", "");
                                }
                                data.add(fo);
                                adapter.setData(data, level, current_code + "");
                            }
                            mainNavActivity.cancelProgressDialog();
                            mainNavActivity.showToast("新建文件夹成功");
                            SelectMBdialog.cancel();
                        }

                        @Override
                        public void onMessage(String msg) {
                            mainNavActivity.showToast(msg);
                            mainNavActivity.cancelProgressDialog();
                        }

                        @Override
                        public void onError(DirectorError exception) {
                            mainNavActivity.cancelProgressDialog();
                            mainNavActivity.showToast("新建文件夹失败");
                        }
                    });
                    // The input dialog closes as soon as the request is sent; the progress dialog
                    // and the toasts report the outcome.
                    SelectMBdialog.cancel();

                }

            }

        });
    }

    /**
     * Not a Fragment override; it does nothing unless called with the host's touch events. When it
     * is, any finger move or release closes the open menu.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (isShow) {
                isShow = false;
                menuLL.setVisibility(View.GONE);
            }
        }
    }

    // 按当前层级重新加载目录
	public void updateUi() {
        // Reloads the shown folder with the same parameters as pull-down, but unlike pull-down it
        // uses the multi-level query even when level is 1.
        Map<String, String> map= new HashMap<String, String>();
        map.put("uid", mainNavActivity.user.getId()+"");
        map.put("type", level+"");
        map.put("fcode", current_code+"");
        map.put("current_code", current_code+"");
        refreshDirectory(map);
	}

}
