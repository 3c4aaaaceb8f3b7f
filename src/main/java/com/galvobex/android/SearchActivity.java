/*
 * Shows a search screen that lists saved past search terms while the input is empty, and live
 * hospital-name suggestions from AccountBusiness.searchHospital while the user types. Past terms
 * are kept in shared preferences under SEARCH_RECORD as a JSON array. init reads that array into
 * the list, and the search button writes it back newest first before opening
 * SearchResultPersonAndGroupActivity. The fields data, isRecord, sear and page are shared by the
 * text watcher, the pull-up listener, the row click and load's callbacks. Each callback drops its
 * result if the typed text has changed since the request was sent.
 */
package com.galvobex.android;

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
import com.galvobex.android.utils.SharedPreferencesUtil;
import com.galvobex.mshexpress.service.api.search.hospital.HospitalResponse;
import com.galvobex.mshexpress.service.api.search.hospital.HospitalResponseReturn;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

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
    /**
     * Rebuilt by every init call and updated in place by load's success callback.
     */
    private SearchRecordAdapter adapter;
    /**
     * Rows shown by the list. In history mode these are the saved terms plus a trailing null that
     * stands for the clear-history row. Otherwise they are the hospital names returned by load.
     */
    private List<String> data;
    /**
     * True only while the list shows saved history, which is exactly when the trailing null row
     * exists and the last position means clear history.
     */
    private boolean isRecord;

    //jackson 转换工具
    ObjectMapper mapper = new ObjectMapper();

    /**
     * Current keyword: set on each non-empty edit and by a row click, then read by pull-up paging
     * and by the search button.
     */
    private String sear; // 查询关键字
    // lazy loading 参数
    private int start = 0;// 起始
    private int rows = 15;// 每页显示多少条
    /**
     * 1-based page index of suggestions. load turns it into the offset (page - 1) * rows, so page
     * 3 with 15 rows asks for start 30.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields marked ViewInject stay null until this call binds them, so init and the listeners
        // below must run after it.
        ViewUtils.inject(this);
        // Starts in history mode before any text is typed.
        init();
        // 监听输入框的内容改变事件
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 判断输入框的输入内容是否有值
                if (!"".equals(s.toString())) {
                    // Any text switches the list from history to paged suggestions, so
                    // pull-from-end loading is turned on and paging restarts at page 1 for the new
                    // keyword.
                    list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    imgClear.setVisibility(View.VISIBLE);
                    // 触发联网查询
                    sear = s.toString();
                    page = 1;
                    load(s.toString());
                } else {
                    imgClear.setVisibility(View.INVISIBLE);
                    // Emptied input, including through the clear button, returns to saved history
                    // with paging disabled.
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
        // Zero side margins plus a transparent cache hint and selector keep rows edge to edge with
        // no highlight on scroll or press.
        mlp.leftMargin = 0;
        mlp.rightMargin = 0;
        list.setLayoutParams(mlp);
        list.getRefreshableView().setCacheColorHint(0);
        list.getRefreshableView().setSelector(android.R.color.transparent);
        list.getRefreshableView().setSelected(true);
        // Only pulling from the end does anything: the pull-down callback is empty, and the modes
        // set here are only DISABLED or PULL_FROM_END.
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 禁用
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多
                page++;
                // page is advanced before the request, and load's error and message callbacks step
                // it back if the request does not succeed.
                load(sear);
            }
        });
        // Row positions run one ahead of data indexes, so position == data.size() is the trailing
        // null that init appends. Tapping it erases stored history and rebuilds the empty list.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 判定是否有搜索记录，如果有则可以点击清除功能
                if (isRecord && position == data.size()) {
                    SharedPreferencesUtil.saveData(SearchActivity.this, "SEARCH_RECORD", "");
                    init();
                } else {
                    // Any other row, whether a past term or a suggested hospital name, becomes the
                    // keyword and goes through the search button handler, which records it and
                    // opens the results screen.
                    sear = data.get(position - 1);
                    tvSearchBtn.performClick();
                }
            }
        });
        // 控制键盘的显示与隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 初始化 记录搜索的记录
     */
    private void init() {
        // History is a fixed local list, so paging is off.
        list.setMode(PullToRefreshBase.Mode.DISABLED);
        // Starts empty, so a missing or unparsable stored value leaves no history; parse errors
        // are only printed.
        data = new ArrayList<String>();
        String record = (String) SharedPreferencesUtil.getData(SearchActivity.this, "SEARCH_RECORD", "");
        if (record != null && !"".equals(record)) {
            try {
                data = mapper.readValue(record, List.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (data.size() != 0) {
            // A null sentinel marks the clear-history row: two saved terms give [t1, t2, null].
            data.add(null);
            isRecord = true;
        } else {
            isRecord = false;
        }
        // A new adapter is bound each time so the list shows the data list just built.
        adapter = new SearchRecordAdapter(SearchActivity.this, data, isRecord);
        list.setAdapter(adapter);
    }

    @OnClick({R.id.search_back, R.id.search_someone_clear, R.id.search_search_btn})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                this.finish();
                break;
            case R.id.search_someone_clear:
                // Setting empty text fires the text watcher, which runs init and restores history.
                etSearch.setText("");
                imgClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.search_search_btn:
                // 先判断查询的关键字是否有值
                if (sear != null && !"".equals(sear)) {
                    // Starts empty, so a missing or unreadable history yields a list holding only
                    // this keyword.
                    List<String> recordlist = new ArrayList<>();
                    String record = (String) SharedPreferencesUtil.getData(SearchActivity.this, "SEARCH_RECORD", "");
                    if (record != null && !"".equals(record)) {
                        try {
                            recordlist = mapper.readValue(record, List.class);
                        } catch (JsonParseException e) {
                            e.printStackTrace();
                        } catch (JsonMappingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Removing and then inserting at index 0 keeps one copy of each term, newest
                    // first: history [a, b] with keyword b is saved as [b, a].
                    recordlist.remove(sear);
                    recordlist.add(0, sear);
                    // If serialization fails, the empty string is stored, and init reads that as
                    // no history.
                    String jsonRecord = "";
                    try {
                        jsonRecord = mapper.writeValueAsString(recordlist);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                    // Saves the reordered history; the results screen then receives the keyword as
                    // the searchStr extra.
                    SharedPreferencesUtil.saveData(SearchActivity.this, "SEARCH_RECORD", jsonRecord);
                    // 保存关键字并执行查询
                    startActivity(new Intent(SearchActivity.this, SearchResultPersonAndGroupActivity.class)
                            .putExtra("searchStr", sear));
                } else {
                    // With an empty keyword, only a toast is shown; nothing is saved or opened.
                    showToast("请输入查询信息");
                }
                break;
            default:
                break;
        }
    }

    // 网络查询
    private void load(final String searchStr) {
        // Builds one page request: page 2 with 15 rows sends start 15 and rows 15.
        Map<String, String> params = new HashMap<String, String>();
        params.put("hospital", searchStr);
        params.put("start", String.valueOf((page - 1) * rows));
        params.put("rows", String.valueOf(rows));
        AccountBusiness business = new AccountBusiness(SearchActivity.this);
        business.searchHospital(params, new IBusiness.BusinessCallBack<HospitalResponseReturn>() {
            @Override
            public void onError(DirectorError exception) {
                // searchStr is final so each callback can compare it with the current text. A
                // response for an older keyword is ignored, so fast typing cannot overwrite newer
                // suggestions.
                if (!searchStr.equals(etSearch.getText().toString())) {
                    return;
                }
                // Undoes the page++ of a failed pull-up, with page 1 as the floor.
                if (page > 1) {
                    page--;
                }
                list.onRefreshComplete();
            }

            @Override
            public void onMessage(String msg) {
                if (!searchStr.equals(etSearch.getText().toString())) {
                    return;
                }
                if (page > 1) {
                    page--;
                }
                list.onRefreshComplete();
            }

            @Override
            public void onSuccess(HospitalResponseReturn results) {
                if (!searchStr.equals(etSearch.getText().toString())) {
                    return;
                }
                // The first page replaces the list, dropping history rows and the null sentinel;
                // later pages append to it.
                if (page == 1) {
                    data = new ArrayList<String>();
                }
                if (results.getResponse().getDocs() != null) {
                    // The docs are cast through a raw List to HospitalResponse, and only hospital
                    // names are kept.
                    for (HospitalResponse hos : (List<HospitalResponse>) (List) results.getResponse().getDocs()) {
                        data.add(hos.getHosp_name());
                    }
                }
                // Results are not history, so the adapter leaves clear-row mode and the last row
                // is an ordinary item.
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
