/*
 * Shows a paged feed of photo albums in a pull-to-refresh list, filtered from a title drop-down
 * into all posts, friends' posts or followed users' posts. onCreate first requests the user's
 * follow list, then calls load, which asks DoctorCircleBusiness for one page. The success callback
 * copies the page into data_temp and starts a new worker thread running runnable. That worker
 * pulls a single link out of each album's text, fills in a link title or file name and a preview
 * image, and passes the list to mHandler, which appends it to data on the UI thread and refreshes
 * the adapter. The fields start and page hold the paging cursor: load resets it on a full reload
 * and the callbacks advance it. Two receivers, registered in onCreate and unregistered in
 * onDestroy, reload the feed on a custom broadcast and rebuild a "new messages" list header on
 * new-comment commands; onStart builds that header from stored preferences.
 */
package com.galvobex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.frontia.api.FrontiaStatistics;
import com.galvobex.android.activities.user.ReleaseImageActivity;
import com.galvobex.android.adapter.ImageSudokuAdapter;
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
import com.galvobex.android.utils.model.CmdNewModel;
import com.galvobex.mshexpress.service.api.Photo.PhotoAlbum;
import com.galvobex.mshexpress.service.api.user.UserContact;
import com.galvobex.mshexpress.service.api.user.control.GroupNoticeResultReturn;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The activity passes itself as its UIDialogProxiable, so BaseActivity must supply the
 * progress-dialog methods used throughout.
 */
public class DoctorCircleActivity extends BaseActivity {

    /**
     * Pull-to-refresh wrapper; headers, selection and cache color go on the inner ListView
     * returned by getRefreshableView.
     */
    @ViewInject(R.id.doctor_circle_list)
    private PullToRefreshListView list;

    /**
     * The title doubles as the filter drop-down toggle, and its right compound drawable shows the
     * arrow direction.
     */
    @ViewInject(R.id.title_personl)
    private TextView title_tView;

    /**
     * Filter menu; it is visible exactly while isShow is true.
     */
    @ViewInject(R.id.liuyanban_caidan)
    private LinearLayout menuLL;
    @ViewInject(R.id.doc_circle_top)
    private RelativeLayout doc_circle_top;

    /**
     * First-visit hint overlay, hidden for good once the know button stores FIRST_DOCTOR_CIRCLE.
     */
    @ViewInject(R.id.doctor_circle_first)
    private RelativeLayout knowRL;
    /**
     * Created in the follow-list success callback, or lazily by mHandler when that callback never
     * ran.
     */
    private ImageSudokuAdapter adapter;
    /**
     * Backing list handed to the adapter. Only mHandler appends to it, on the UI thread, and load
     * clears it on a full reload.
     */
    private List<PhotoAlbum> data;
    /**
     * Uids of followed users as strings, passed to the adapter.
     */
    private List<String> followList;
    private UIDialogProxy.UIDialogProxiable mDialogProxiable;

    /**
     * Sent as pagesize for every filter.
     */
    private int size = 10;
    /**
     * Sent only for the "all" filter. A pull-up adds one, and a full reload resets it to 1.
     */
    private int page = 1;
    /**
     * Paging cursor: the album id of the last item received, or Long.MAX_VALUE before any page has
     * arrived. If a page ends with album id 81, the next request sends start=81.
     */
    private long start = Long.MAX_VALUE;

    @ViewInject(R.id.doctor_circle_know)
    private ImageView know;

    /**
     * Set by the title click; cleared by a filter choice, a second title click, or a finger lift
     * outside the title.
     */
    private boolean isShow = false;
    /**
     * One of "all", "friend" or "attention". For any other value, load sends no request.
     */
    private String type_search = "all";
    /**
     * Assigned in onCreate; onResume and onPause read it.
     */
    private FrontiaStatistics stat;
    /**
     * Inflated once in onCreate. onStart adds it to the list as a header or removes it.
     */
    private View layout_top;

    /**
     * Worker thread of the most recent load. Response callbacks compare it with their own thread
     * to drop replies to superseded loads.
     */
    private Thread mThread;
    /**
     * Page received by the latest load. Each load call replaces it, and runnable reads it when the
     * worker runs.
     */
    private List<PhotoAlbum> data_temp;

    private final static String check = "[a-zA-Z]+://[^\\s]*"; // 网址

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift outside the title collapses the filter menu and resets the arrow.
        // This happens before the event reaches child views.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isShow && !isTouchInside(title_tView, ev)) {
                isShow = false;
                // setCompoundDrawables draws only drawables that already have bounds, so the
                // bounds are set to the drawable's minimum size.
                Drawable drawable = getResources().getDrawable(R.drawable.jian_xia);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                title_tView.setCompoundDrawables(null, null, drawable, null);
                menuLL.setVisibility(View.GONE);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_circle);
        // Fills the @ViewInject fields and binds the @OnClick methods; every view field used below
        // is null before this call.
        ViewUtils.inject(this);
        // The hint shows only while the stored flag is empty or absent; tapping know stores
        // "true".
        String first_main = (String) SharedPreferencesUtil.getData(this, "FIRST_DOCTOR_CIRCLE", "");
        if (first_main == null || "".equals(first_main)) {
            knowRL.setVisibility(View.VISIBLE);
        } else {
            knowRL.setVisibility(View.GONE);
        }
        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.saveData(DoctorCircleActivity.this, "FIRST_DOCTOR_CIRCLE", "true");
                knowRL.setVisibility(View.GONE);
            }
        });

        // 百度分析
        stat = new BaiduHelper().getFS();
        // loadFollow and load call the dialog methods through this field, so it must be set before
        // loadFollow runs.
        mDialogProxiable = this;
        data = new ArrayList<PhotoAlbum>();
        followList = new ArrayList<String>();
        // The first feed load waits until the follow list request finishes, so the list stays
        // empty until then.
        loadFollow();
        // 去掉预订内外间距
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        mlp.leftMargin = 0;
        mlp.rightMargin = 0;
        list.setLayoutParams(mlp);

        // 去掉下拉阴影
        list.getRefreshableView().setCacheColorHint(0);
        // 去掉背景和点击阴影
        list.getRefreshableView().setSelector(android.R.color.transparent);
        list.getRefreshableView().setSelected(true);
        // Pull-down reloads the current filter from scratch. Pull-up keeps data and the start
        // cursor so the next page is appended.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                load(true, true, type_search);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the "all" request reads page; the other filters page by the start cursor
                // alone.
                page += 1;
                load(true, false, type_search);
            }
        });
        // Listens for the chat SDK's command-message broadcast. Priority 990 orders this receiver
        // ahead of lower-priority receivers when the broadcast is ordered.
        IntentFilter cmdMessageIntentFilter = new IntentFilter(
                EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdMessageIntentFilter.setPriority(990);
        registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
        // One header view is kept for the activity's lifetime so onStart can remove and re-add the
        // same instance.
        layout_top = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_top_cmd, null);

        IntentFilter connectionIntentFilter = new IntentFilter();
        // The custom action is handled by sendReceiver, which reloads the feed.
        connectionIntentFilter.addAction("com.galvobex.android.sherad");
        registerReceiver(sendReceiver, connectionIntentFilter);

        // 双击顶部回到列表开头
        doc_circle_top.setOnTouchListener(new onDoubleClick(
                getApplicationContext(), new onDoubleClick.DoubleClickCallback() {

            // When isCheck is true, a double tap on the top bar jumps the list to position 1.
            @Override
            public void DoubleClick(boolean isCheck) {
                if (isCheck) {
                    ((ListView) list.getRefreshableView())
                            .setSelection(1);
                }
            }
        }));

    }

    /**
     * Reloads the feed from scratch with the current filter; the first argument is false because
     * no pull gesture triggered it.
     */
    BroadcastReceiver sendReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.galvobex.android.sherad")) {
                load(false, true, type_search);
                return;
            }
        }
    };

    /**
     * Handles both the title toggle and the three filter options; both arrow drawables are built
     * with bounds on every click.
     */
    @OnClick({R.id.title_personl, R.id.quanbu_liuyanban, R.id.haoyou_liuyanban,
            R.id.guanzhu_liuyanban})
    private void click(View v) {
        Drawable drawable_xia = getResources().getDrawable(R.drawable.jian_xia);
        drawable_xia.setBounds(0, 0, drawable_xia.getMinimumWidth(),
                drawable_xia.getMinimumHeight());
        Drawable drawable_shang = getResources().getDrawable(R.drawable.jian_shang);
        drawable_shang.setBounds(0, 0, drawable_shang.getMinimumWidth(),
                drawable_shang.getMinimumHeight());
        switch (v.getId()) {
            case R.id.title_personl:
                // The title click flips the menu and the arrow together, so isShow and the menu
                // visibility stay in step.
                if (isShow) {
                    title_tView.setCompoundDrawables(null, null, drawable_xia, null);
                    isShow = false;
                    menuLL.setVisibility(View.GONE);
                } else {
                    title_tView.setCompoundDrawables(null, null, drawable_shang, null);
                    isShow = true;
                    menuLL.setVisibility(View.VISIBLE);
                }
                break;
            // Each filter option closes the menu, switches type_search, and reloads with cleared
            // data, page 1 and start reset.
            case R.id.quanbu_liuyanban:
                title_tView.setCompoundDrawables(null, null, drawable_xia, null);
                isShow = false;
                menuLL.setVisibility(View.GONE);
                type_search = "all";
                load(true, true, type_search);
                break;
            case R.id.haoyou_liuyanban:
                title_tView.setCompoundDrawables(null, null, drawable_xia, null);
                isShow = false;
                menuLL.setVisibility(View.GONE);
                type_search = "friend";
                load(true, true, type_search);
                break;
            case R.id.guanzhu_liuyanban:
                title_tView.setCompoundDrawables(null, null, drawable_xia, null);
                isShow = false;
                menuLL.setVisibility(View.GONE);
                type_search = "attention";
                load(true, true, type_search);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregister failures are swallowed so super.onDestroy still runs.
        try {
            if (cmdMessageReceiver != null)
                unregisterReceiver(cmdMessageReceiver);
            if (sendReceiver != null)
                unregisterReceiver(sendReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Preferences and the stored command list are read on a background thread; all view
        // changes are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored unread count as a string; "" and "0" both mean nothing new.
                    final String cmdNum = (String) SharedPreferencesUtil.getData(DoctorCircleActivity.this, "CMD_NEW_NUM", "");
                    final TextView new_item_num = (TextView) layout_top
                            .findViewById(R.id.new_item_num);
                    final LinearLayout top_new_item_ll = (LinearLayout) layout_top
                            .findViewById(R.id.top_new_item_ll);
                    final ImageView new_item_jianjie_photo = (ImageView) layout_top
                            .findViewById(R.id.new_item_jianjie_photo);
                    final List<CmdNewModel> cmdNewModels = (new SharedPreferencesUtilsGet(
                            getApplicationContext() ).getCmdNew());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The header is removed before it is added, so it appears only once
                            // even when onStart runs again, for example on a new-comment command
                            // or a return to the activity.
                            if (!"".equals(cmdNum) && !"0".equals(cmdNum)) {
                                ((ListView) list.getRefreshableView())
                                        .removeHeaderView(layout_top);
                                ((ListView) list.getRefreshableView()).addHeaderView(layout_top);
                                top_new_item_ll.setVisibility(View.VISIBLE);
                                new_item_num.setText(cmdNum + " 条新信息");
                                // The first stored command model's user icon becomes the header
                                // thumbnail, with a default image as the fallback.
                                if (cmdNewModels != null && cmdNewModels.size() != 0)
                                    UniversalImageLoadTool
                                            .disPlay(
                                                    cmdNewModels.get(0).getUserIcon(),
                                                    new_item_jianjie_photo, R.drawable.default_photo_twoa,
                                                    DoctorCircleActivity.this);
                                // Tapping the count opens NewMessageListActivity.
                                new_item_num.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Intent intent = new Intent(DoctorCircleActivity.this,
                                                NewMessageListActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                ((ListView) list.getRefreshableView())
                                        .removeHeaderView(layout_top);
                                top_new_item_ll.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
        // super.onStart runs after the worker starts, and the worker's view changes arrive later
        // through the UI thread.
        super.onStart();
    }

    /**
     * 是否存在新评论
     */
    BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The chat SDK puts the command message under the "message" extra, and its body is
            // cast to a command body.
            EMMessage message = intent.getParcelableExtra("message");
            if (message != null) {
                CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
                String action = cmdMsgBody.action;
                // The listed account and group actions, and CM_NEW_NOTICE, cause nothing here;
                // only CM_NEW_COMMENT has an effect.
                if ("CM_SIGN_OUT".equals(action) ||
                        "CM_UPDATE_CONTACT".equals(action) ||
                        "CM_PERSONAL_CHANGED".equals(action) ||
                        "CM_GROUP_MEMBER_CHANGED".equals(action) ||
                        "CM_AUTH_GRANTED".equals(action) ||
                        "CM_AUTH_DENIED".equals(action)) {

                } else if ("CM_NEW_COMMENT".equals(action)) {
                    try {
                        // Calls onStart directly to rebuild the new-message header from
                        // preferences. Exceptions are caught so none escapes the receiver.
                        onStart();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("CM_NEW_NOTICE".equals(action)) {
                }
            }
        }
    };

    private void loadFollow() {
        // This opens the progress dialog for the whole first load; mHandler or a failed response
        // callback closes it.
        mDialogProxiable.showProgressDialog();
        mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
        AccountBusiness ab = new AccountBusiness(this);
        // Falls back to uid "0" when no user id is stored.
        String id = (String) SharedPreferencesUtil.getData(this,
                "USER_UID", "0");
        ab.getContacts(id, "FOLLOW", 0,
                new IBusiness.BusinessCallBack<String>() {
                    @Override
                    public void onSuccess(String results) {
                        try {
                            String info = "";
                            try {
                                JSONObject j = new JSONObject(results);
                                info = j.getString("success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A fresh list replaces the old one, and the adapter built below
                            // receives this new instance.
                            followList = new ArrayList<String>();
                            List<UserContact> contacts = JSON
                                    .parseArray(info, UserContact.class);
                            // If "success" is missing, info stays empty and no uid is added; any
                            // parse failure is caught below before the adapter is set.
                            if (contacts != null)
                            for (UserContact u : contacts) {
                                followList.add(u.getUid() + "");
                            }
                            // The adapter gets the shared data list, so later appends by mHandler
                            // show through notifyDataSetChanged.
                            adapter = new ImageSudokuAdapter(
                                    DoctorCircleActivity.this,
                                    DoctorCircleActivity.this, data,
                                    followList, type_search);
                            list.setAdapter(adapter);
                            // First page without clearing; data is still empty at this point.
                            load(false, false, type_search);
                        } catch (Exception e) {
                            // When parsing fails, only the dialog is closed, and no feed load
                            // starts from this path.
                            mDialogProxiable.cancelProgressDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMessage(String msg) {
                        // The feed still loads when the follow request fails. adapter is then
                        // null, so mHandler creates it with the empty followList.
                        load(false, false, type_search);
                    }

                    @Override
                    public void onError(DirectorError exception) {
                        load(false, false, type_search);
                    }
                });
    }

    @OnClick({R.id.publish_publish})
    private void publish(View v) {
        // Request code 20000. onActivityResult checks only the result code, so any activity
        // started here can trigger a reload.
        startActivityForResult(
                new Intent(this, ReleaseImageActivity.class)
                        .putExtra("type", "ALL"), 20000);
    }

    /**
     * @param UpOrDown 是上拉还是下拉刷新
     * @param date     是否重新获取数据
     */
    public void load(boolean UpOrDown, boolean date, final String type) {
        // Only the dialog text changes here; the dialog is not opened.
        mDialogProxiable.updateProgressDialogMsg("正在加载数据。。。");
        // A full reload empties the shared list and rewinds both cursors before the request is
        // built, so the request asks for the first page.
        if (date) {
            data.clear();
            start = Long.MAX_VALUE;
            page = 1;
        }
        // A Thread can be started only once, so each load builds a new one. Only the latest load's
        // success callback starts it, after filling data_temp.
        mThread = new Thread(runnable);
        // Each callback captures this local thread. If another load starts before the reply
        // arrives, mThread no longer equals it and the reply is ignored.
        final Thread thread = mThread;
        // The page is collected here and handed to the worker, never appended straight to data.
        data_temp = new ArrayList<>();
        if ("all".equals(type)) {
            // The "all" request pages by both page number and start cursor, with groupid fixed at
            // "0".
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", String.valueOf(page));
            params.put("pagesize", String.valueOf(size));
            params.put("groupid", "0");
            params.put("start", start + "");
            DoctorCircleBusiness db = new DoctorCircleBusiness(this);
            db.getDoctorCircleList(
                    params, new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {
                        @Override
                        public void onSuccess(GroupNoticeResultReturn results) {
                            try {
                                if (thread != mThread) return;
                                if (results.getSuccess() != null) {
                                    // An empty page leaves start unchanged, so the next pull-up
                                    // repeats the same cursor.
                                    if (results.getSuccess().size() != 0)
                                        start = results.getSuccess().get(
                                                results.getSuccess().size() - 1).getAlbum_id();
                                    data_temp.addAll(results.getSuccess());
                                    // The pull-to-refresh header shows the time of this successful
                                    // response as the last-updated label.
                                    String label = DateUtils.formatDateTime(
                                            getApplicationContext(),
                                            System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                                    list.getLoadingLayoutProxy()
                                            .setLastUpdatedLabel(label);
                                    list.onRefreshComplete();

                                    // Starts the worker for this load; the dialog stays open until
                                    // mHandler delivers the processed page.
                                    mThread.start();
                                } else {
                                    // A null success list ends the refresh and closes the dialog,
                                    // and nothing is appended.
                                    list.onRefreshComplete();
                                    mDialogProxiable.cancelProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onMessage(String msg) {

                            // Closes only the dialog; the refresh indicator is not told to stop
                            // here.
                            mDialogProxiable.cancelProgressDialog();
                        }

                        @Override
                        public void onError(DirectorError exception) {
                            list.onRefreshComplete();
                            mDialogProxiable.cancelProgressDialog();
                        }
                    });
        } else if ("friend".equals(type)) {
            // The friend filter omits page and pages by the start cursor only, with contactType
            // FRIEND.
            Map<String, String> params = new HashMap<String, String>();
            params.put("pagesize", String.valueOf(size));
            params.put("start", start + "");
            params.put("contactType", "FRIEND");
            DoctorCircleBusiness db = new DoctorCircleBusiness(this);
            db.getfollowAndFriendAlbums(
                    params, new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {
                        @Override
                        public void onSuccess(GroupNoticeResultReturn results) {
                            try {
                                if (thread != mThread) return;
                                if (results.getSuccess() != null) {
                                    if (results.getSuccess().size() != 0)
                                        start = results.getSuccess().get(
                                                results.getSuccess().size() - 1).getAlbum_id();
                                    data_temp.addAll(results.getSuccess());
                                    mThread.start();
                                    String label = DateUtils.formatDateTime(
                                            getApplicationContext(),
                                            System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                                    list.getLoadingLayoutProxy()
                                            .setLastUpdatedLabel(label);
                                    list.onRefreshComplete();
                                } else {
                                    list.onRefreshComplete();
                                    mDialogProxiable.cancelProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onMessage(String msg) {
                            mDialogProxiable.cancelProgressDialog();
                        }

                        @Override
                        public void onError(DirectorError exception) {
                            list.onRefreshComplete();
                            mDialogProxiable.cancelProgressDialog();
                        }
                    });
        } else if ("attention".equals(type)) {
            // The attention filter uses the same endpoint as friend, with contactType FOLLOW.
            Map<String, String> params = new HashMap<String, String>();
            params.put("pagesize", String.valueOf(size));
            params.put("start", start + "");
            params.put("contactType", "FOLLOW");
            DoctorCircleBusiness db = new DoctorCircleBusiness(this);
            db.getfollowAndFriendAlbums(params,
                    new IBusiness.BusinessCallBack<GroupNoticeResultReturn>() {
                        @Override
                        public void onSuccess(GroupNoticeResultReturn results) {
                            try {
                                if (thread != mThread) return;
                                if (results.getSuccess() != null) {
                                    if (results.getSuccess().size() != 0)
                                        start = results.getSuccess().get(
                                                results.getSuccess().size() - 1).getAlbum_id();
                                    data_temp.addAll(results.getSuccess());
                                    mThread.start();
                                    String label = DateUtils.formatDateTime(
                                            getApplicationContext(),
                                            System.currentTimeMillis(),
                                            DateUtils.FORMAT_SHOW_TIME
                                                    | DateUtils.FORMAT_SHOW_DATE
                                                    | DateUtils.FORMAT_ABBREV_ALL);
                                    list.getLoadingLayoutProxy()
                                            .setLastUpdatedLabel(label);
                                    list.onRefreshComplete();
                                } else {
                                    list.onRefreshComplete();
                                    mDialogProxiable.cancelProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onMessage(String msg) {
                            mDialogProxiable.cancelProgressDialog();
                        }

                        @Override
                        public void onError(DirectorError exception) {
                            list.onRefreshComplete();
                            mDialogProxiable.cancelProgressDialog();
                        }
                    });
        }
    }

    // 摘要中的标题
    private String myTitle = "";
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The worker edits a copy of the list, so the list sent to mHandler is separate from
            // data_temp, which the next load replaces.
            List<PhotoAlbum> ldata = new ArrayList<>();
            ldata.addAll(data_temp);
            for (int i = 0; i < ldata.size(); i++) {
                PhotoAlbum pa = ldata.get(i);
                // Content that is null, empty or the text "null" gets blank link fields and is
                // left as is.
                if (pa.getContent() != null && !"".equals(pa.getContent()) && !"null".equals(pa.getContent())) {
                    try {
                        String URL_l = pa.getContent();
                        String s = URL_l.replaceAll("(?is)[a-zA-Z]+://[^\\s]*", "\u4e28");
                        String[] list = s.split("\u4e28");
                        String con = "";
                        for (int j = 0; j < list.length; j++) {
                            con += list[j];
                            URL_l = URL_l.replace(list[j], "");
                        }

                        if (URL_l.matches(check) && pa.getContent().split("(?is)[a-zA-Z]+://[^\\s]*", -1).length == 2) {
                            // The link is unescaped before the host check and the fetch.
                            String uRl_linshi = StringUtil.unescape(URL_l);
                            Log.i("CC", "解码完毕--》" + uRl_linshi);
                            // Links matching this object-storage host pattern need no network
                            // fetch; the text after the last slash becomes the description.
                            if (uRl_linshi.matches("^http://[\\S|\\s]*oss-cn-[\\S|\\s]*aliyuncs.com[\\S|\\s]*$")) {
                                String Fullnames = uRl_linshi.substring(uRl_linshi.lastIndexOf("/") + 1, uRl_linshi.length());
                                if ("".equals(Fullnames)) {
                                    pa.setUrl_describe("");
                                } else {
                                    pa.setUrl_describe(Fullnames);
                                }
                            } else {
                                try {
                                    Map<String, String> mObj = new HashMap<>();
                                    // Fetches the page on this worker thread with a 500 ms
                                    // timeout. On failure a MSG_FAILURE is sent, and content and
                                    // address are still set below.
                                    Document document = Jsoup.parse(new URL(uRl_linshi), 500);
                                    myTitle = document.head().getElementsByTag("title").text();
                                    // Only the first img element carrying data-src becomes the
                                    // preview image, because aa passes 1 just once.
                                    Elements media = document.select("[data-src]");
                                    int aa = 1;
                                    for (Element src : media) {
                                        if (src.tagName().equals("img")) {
                                            if (aa == 1) {
                                                pa.setUrl_image(src.attr("data-src"));
                                            }
                                            aa++;
                                        }
                                    }
                                /* extract url title */
                                    mObj.put("urlTitle", myTitle);
                                    if ("".equals(myTitle)) {
                                        pa.setUrl_describe("");
                                    } else {
                                        pa.setUrl_describe(myTitle);
                                    }
                                } catch (Exception e) {
                                    mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                                    e.printStackTrace();
                                }
                            }
                            // The album text loses the link, and the link moves to the address
                            // field.
                            pa.setContent(con);
                            pa.setUrl_address(URL_l);
                        }
                    } catch (Exception e) {
                        // When this outer step fails, the album keeps its original content, and
                        // the loop goes on to the next one.
                        mHandler.obtainMessage(MSG_FAILURE).sendToTarget();
                        e.printStackTrace();
                    }
                } else {
                    pa.setUrl_describe("");
                    pa.setUrl_address("");
                }
            }
            // A single MSG_SUCCESS carries every processed album, whatever failures occurred
            // above.
            Message message = new Message();
            message.what = MSG_SUCCESS;
            message.obj = ldata;
            mHandler.sendMessage(message);
        }
    };

    /**
     * handleMessage acts only on MSG_SUCCESS; MSG_FAILURE messages fall to its default branch.
     */
    private final int MSG_SUCCESS = 1000, MSG_FAILURE = 1001;
    /**
     * Built with no looper argument during activity construction, so it runs handleMessage on the
     * UI thread; data and the adapter change only there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    // Appends to the shared list; on a full reload, load already cleared it before
                    // the request.
                    data.addAll((List<PhotoAlbum>) msg.obj);
                    list.requestLayout();
                    // This covers the case where the follow-list request failed and no adapter was
                    // created.
                    if (adapter == null) {
                        adapter = new ImageSudokuAdapter(
                                DoctorCircleActivity.this,
                                DoctorCircleActivity.this, data,
                                followList, type_search);
                        list.setAdapter(adapter);
                    }
                    adapter.setDatalist(data);
                    adapter.notifyDataSetChanged();
                    mDialogProxiable.cancelProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    android.content.Intent data) {
        // Result codes 4104 and 4113 each reload the feed from scratch with the current filter.
        if (resultCode == 4104) {
            load(false, true, type_search);
        }
        if (resultCode == 4113) {
            load(false, true, type_search);
        }
    }

    @Override
    public void back(View view) {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view timing starts here and is closed in onPause under the same page name.
        stat.pageviewStart(DoctorCircleActivity.this, "DoctorCircleActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        stat.pageviewEnd(DoctorCircleActivity.this, "DoctorCircleActivity");
    }
}
