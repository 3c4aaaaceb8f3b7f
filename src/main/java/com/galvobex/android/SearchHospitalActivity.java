/*
 * Lets the user pick a hospital by name and returns the choice to the calling activity. Each
 * non-empty edit replaces the shared data and dataid lists and loads page 1 from
 * AccountBusiness.searchHospital; pulling from the end loads the next 30 into the same lists. load
 * remembers which data list it was started for, and its callbacks skip their work once that list
 * has been replaced, which drops responses for older keywords. Tapping a row sets RESULT_OK with
 * the hospital name and id and finishes. No search history is kept.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvobex.android.adapter.SearchRecordAdapter;
import com.galvobex.android.business.account.AccountBusiness;
import com.galvobex.android.core.activity.BaseActivity;
import com.galvobex.android.ui.director.IBusiness;
import com.galvobex.android.ui.error.DirectorError;
import com.galvobex.mshexpress.service.api.search.hospital.HospitalResponse;
import com.galvobex.mshexpress.service.api.search.hospital.HospitalResponseReturn;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 点击添加医院分页
 */
@ContentView(R.layout.activity_search)
public class SearchHospitalActivity extends BaseActivity {

    @ViewInject(R.id.search_back)
    private ImageView imgBack;
    @ViewInject(R.id.search_someone_query)
    private EditText etSearch;
    @ViewInject(R.id.search_someone_clear)
    private ImageButton imgClear;
    @ViewInject(R.id.search_search_btn)
    private TextView tvSearchBtn;
    @ViewInject(R.id.search_list)
    private PullToRefreshListView list;
    private SearchRecordAdapter adapter;
    /**
     * Hospital names in list order, rebuilt on each edit and by init. Its identity tells load's
     * callbacks whether their request is still current.
     */
    private List<String> data;

    /**
     * Only ever set to false in this class, so the adapter always treats the list as plain
     * results.
     */
    private boolean isRecord = false;

    /**
     * Runs parallel to data: index i in both lists describes the same row, so onSuccess appends to
     * both together.
     */
    private List<String> dataid;//动态存放hosp id

    //jackson 转换工具
    ObjectMapper mapper = new ObjectMapper();

    private String sear; // 查询关键字
    // lazy loading 参数
    private int start = 0;// 起始
    private int rows = 30;// 每页显示多少条
    /**
     * 1-based page index. load sends start (page - 1) * rows, so page 2 asks for start 30.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Tapping a row returns the result directly, so the separate search button is hidden.
        tvSearchBtn.setVisibility(View.GONE);
        init();
        // 监听输入框的内容改变事件
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断输入框的输入内容是否有值
                if (!"".equals(s.toString())) {
                    // New lists, rather than cleared ones, let load spot a stale response by
                    // reference.
                    data = new ArrayList<String>();
                    dataid = new ArrayList<String>();
                    // Typed text enables loading further pages from the end of the list.
                    list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    imgClear.setVisibility(View.VISIBLE);
                    // 触发联网查询
                    sear = s.toString();
                    page = 1;
                    load(s.toString());
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                    // Empty input resets to an empty list with paging off. The new list also makes
                    // any pending response stale.
                    init();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // list视图的拉动事件
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) list.getLayoutParams();
        mlp.leftMargin = 0;
        mlp.rightMargin = 0;
        list.setLayoutParams(mlp);
        list.getRefreshableView().setCacheColorHint(0);
        list.getRefreshableView().setSelector(android.R.color.transparent);
        list.getRefreshableView().setSelected(true);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 禁用
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                page++;
                // page is advanced first and onError steps it back on failure. load captures the
                // current data list, so the next page appends to it.
                load(sear);

            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions run one ahead of the list index, and the same index reads the name and
                // its matching id.
                String hosname = data.get(position - 1);
                String hosid = dataid.get(position - 1);
                Intent in = new Intent();
                in.putExtra("hospital", hosname);
                in.putExtra("hid", hosid);
                // The caller receives the name under hospital and the id under hid.
                setResult(Activity.RESULT_OK, in);
                finish();
            }
        });
        // 控制键盘的显示与隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 初始化列表
     */
    private void init() {
        data = new ArrayList<String>();
        dataid = new ArrayList<String>();
        // A new adapter is bound to the new empty list.
        adapter = new SearchRecordAdapter(SearchHospitalActivity.this, data, isRecord);
        list.setAdapter(adapter);
        list.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @OnClick({R.id.search_back, R.id.search_someone_clear})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                this.finish();
                break;
            case R.id.search_someone_clear:
                // Clearing the text fires the watcher, which calls init.
                etSearch.setText("");
                imgClear.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    // 网络查询
    private void load(String searchStr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hospital", searchStr);
        // Page 1 sends start 0; page 3 sends start 60.
        params.put("start", String.valueOf((page - 1) * rows));
        params.put("rows", String.valueOf(rows));
        // Captures the list this request will fill. An edit or init swaps data for a new list, so
        // the reference comparison in the callbacks detects a stale request.
        final List<String> targetData = data;
        AccountBusiness business = new AccountBusiness(SearchHospitalActivity.this);
        business.searchHospital(params, new IBusiness.BusinessCallBack<HospitalResponseReturn>() {
            @Override
            public void onError(DirectorError exception) {
                if (targetData != data) {
                    return;
                }
                // Undoes the page++ of a failed pull-up, with page 1 as the floor.
                if (page > 1) {
                    page--;
                }
                list.onRefreshComplete();
            }

            // A message response changes nothing: page and the refresh state stay as they are.
            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onSuccess(HospitalResponseReturn results) {
                if (targetData != data) {
                    return;
                }
                // Here data is targetData. Each hit adds its name and its id converted to a
                // string, so both lists stay the same length.
                if (results.getResponse().getDocs() != null) {
                    for (HospitalResponse hos : (List<HospitalResponse>) (List) results.getResponse().getDocs()) {
                        data.add(hos.getHosp_name());
                        dataid.add("" + hos.getHosp_id());
                    }
                }
                // Hands the grown list to the adapter in plain-result mode.
                isRecord = false;
                adapter.setRecord(isRecord);
                adapter.setData(data);
                // Timestamp for the pull-to-refresh last-updated label, with abbreviated date and
                // time.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                list.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // 停止刷新动画
                list.onRefreshComplete();
            }
        });
    }

}
