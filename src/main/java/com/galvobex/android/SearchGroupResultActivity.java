/*
 * Lists group search results for the keyword passed in the searchStr extra, and opens a group's
 * detail screen when one is tapped. init sets up the list and adapter and triggers the first load.
 * Each pull from the end advances the offset start by rows and calls load again; its callbacks
 * append the results, or roll the offset back on error. A progress dialog, driven through the
 * activity itself as dialog proxy, is shown for each request and dismissed by every callback.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.adapter.SearchResultPersonAndGroupAdapter;
import com.galvobex.android.business.account.GroupBusiness;
import com.galvobex.android.chat.activity.GroupSearchDetailActivity;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.android.ui.support.proxy.UIDialogProxy;
import com.galvobex.mshexpress.service.api.search.group.GroupResponse;
import com.galvobex.mshexpress.service.api.search.group.GroupResponseReturn;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询结果，查询成功之后跳转到这里来显示.
 */
@ContentView(R.layout.activity_search_result)
public class SearchGroupResultActivity extends BaseActivity {

    @ViewInject(R.id.search_result_list)
    private PullToRefreshListView list;
    private SearchResultPersonAndGroupAdapter adapter;
    /**
     * Shared with the adapter. Result pages are appended here as plain objects, and only
     * GroupResponse rows respond to taps.
     */
    private List<Object> data;
    @ViewInject(R.id.search_result_title)
    private TextView tvTitle;

    /**
     * Set to this activity in init, before the first load, so load can show and dismiss the
     * progress dialog.
     */
    private UIDialogProxy.UIDialogProxiable mDialogProxiable;
    // lazy loading 参数
    private int start = 0;// 起始
    /**
     * Page size. start is the zero-based offset of the next page and moves in steps of this value:
     * 0, 15, 30.
     */
    private int rows = 15;// 每页显示多少条


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Builds the list and fires the first page request.
        init();
    }


    private void init() {
        Intent in = getIntent();
        in.getStringExtra("title");
        in.getStringExtra("property");
        // The title is always this fixed text.
        tvTitle.setText("查询结果");
        data = new ArrayList<Object>();
        adapter = new SearchResultPersonAndGroupAdapter(this, data);
        list.setAdapter(adapter);
        mDialogProxiable = this;
        // list视图的拉动事件
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        mlp.leftMargin = 0;
        mlp.rightMargin = 0;
        list.setLayoutParams(mlp);
        list.getRefreshableView().setCacheColorHint(0);
        list.getRefreshableView().setSelector(android.R.color.transparent);
        list.getRefreshableView().setSelected(true);
        // Only pulling from the end loads data; the pull-down callback is empty.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 禁用
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                start += rows;
                // start was advanced just before this call, and onError steps it back on failure.
                load();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of data indexes, so position 1 reads data[0].
                Object o = data.get(position - 1);
                if (o instanceof GroupResponse) {
                    GroupResponse g = (GroupResponse) o;
                    // Passes the group id, icon and member count, the count converted to a string.
                    startActivity(new Intent(SearchGroupResultActivity.this, GroupSearchDetailActivity.class)
                            .putExtra("groupId", g.getChat_group_id()).putExtra("icon", g.getUploaded_icon()).putExtra("num", String.valueOf(g.getMembers())));
                }
            }
        });
        load();
    }

    // 网络加载数据
    private void load() {
        // Shown before every request, including the first one from init.
        mDialogProxiable.showProgressDialog();
        mDialogProxiable.updateProgressDialogMsg("加载中。。。");
        Map<String, String> map = new HashMap<String, String>();
        // The keyword is read from the launching intent for every page.
        map.put("searchStr", getIntent().getStringExtra("searchStr"));
        map.put("start", String.valueOf(start));
        map.put("rows", String.valueOf(rows));
        GroupBusiness business = new GroupBusiness(SearchGroupResultActivity.this);
        business.getSearchGroup(map, new IBusiness.BusinessCallBack<GroupResponseReturn>() {

            @Override
            public void onSuccess(GroupResponseReturn results) {
                mDialogProxiable.cancelProgressDialog();
                // An empty or missing page only shows a toast; existing rows and start are left as
                // they are.
                if (results.getResponse().getDocs() == null || ((List) results.getResponse().getDocs()).size() == 0) {
                    showToast("没有符合您查找条件的同行");
                } else {
                    // New docs are appended after earlier pages and handed to the adapter.
                    data.addAll((Collection) results.getResponse().getDocs());
                    adapter.setData(data);
                }
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 停止刷新动画
                list.onRefreshComplete();
            }

            @Override
            public void onMessage(String msg) {
                // Only the dialog is dismissed here.
                mDialogProxiable.cancelProgressDialog();
            }

            @Override
            public void onError(DirectorError exception) {
                mDialogProxiable.cancelProgressDialog();
                // Reverts the failed page advance. The start >= rows guard keeps the offset from
                // going below 0, so 15 becomes 0 and 0 stays 0.
                if (start >= rows) {
                    start -= rows;
                }
                list.onRefreshComplete();
            }
        });
    }
}
