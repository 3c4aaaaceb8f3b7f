/*
 * Inflates the department data-library layout, fills its annotated view fields and binds a
 * pull-to-refresh list to a DataLibDeptAdapter over a list of three identical "ss" strings.
 * onCreateView has to run before anything touches listview, because injection fills that field
 * there. When the fragment is shown, setUserVisibleHint stores the hosting DeptActivity in
 * mainNavActivity.
 */
package com.galvobex.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvobex.android.DeptActivity;
import com.galvobex.android.R;
import com.galvobex.android.adapter.DataLibDeptAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室资料库
 * 
 */
public class DeptDataLibFragment extends Fragment  {

	private View v;
	private DeptActivity mainNavActivity;

	/**
	 * Nothing in this class sets isFirst to false, so the visible-hint branch runs every time the
	 * fragment becomes visible.
	 */
	private boolean isFirst = true;
	@ViewInject(R.id.data_list_view)
    private  PullToRefreshListView listview;
    private List<String> data ;
     DataLibDeptAdapter adapter;
    @ViewInject(R.id.datalib_caidan)
    private LinearLayout menuLL;
    @ViewInject(R.id.datalib_create_folder)
    private TextView createFolderTv;
    @ViewInject(R.id.datalib_file_class)
    private TextView fileClassTv;
    @ViewInject(R.id.datalib_file_order)
    private TextView fileOrderTv;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_dept_datalib, null);
        // Injection has to follow inflation because it fills the @ViewInject fields from v, and
        // listview is used just below.
        ViewUtils.inject(this,v);
        data = new ArrayList<>();
        for(int i = 0; i < 3; i++){
            data.add("ss");
        };

        // Only a pull down from the top of the list starts the refresh gesture.
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new DataLibDeptAdapter(getActivity(),data);
        listview.setAdapter(adapter);
		return v;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// super stores the new hint first, so getUserVisibleHint here returns the isVisibleToUser
		// value just passed in.
		if (getUserVisibleHint() && isFirst) {
            mainNavActivity = (DeptActivity) getActivity();

         	}
	}

}
