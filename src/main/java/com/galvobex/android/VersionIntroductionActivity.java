/*
 * Builds a welcome screen from three inflated page layouts and hands them to ViewFlow. It also
 * gives ViewFlow one button id per page and this activity's class. init() runs last, after the
 * pages, buttons and activity have been set.
 */
package com.galvobex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.galvobex.android.widget.viewflow.ViewFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 欢迎页，版本介绍页
 */
@ContentView(R.layout.activity_welcome)
public class VersionIntroductionActivity extends Activity {

    @ViewInject(R.id.ViewFlow)
    ViewFlow viewFlow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this); // 注入view和事件
		initFlow();
	}
	
	private void initFlow() {
		viewFlow.addPage(getLayoutInflater().inflate(R.layout.view_welcome_page_1, null));
		viewFlow.addPage(getLayoutInflater().inflate(R.layout.view_welcome_page_2, null));
		viewFlow.addPage(getLayoutInflater().inflate(R.layout.view_welcome_page_3, null));
        // Ids are given in page order, matching the three addPage calls above.
        viewFlow.setEventBtn(R.id.jumpOut_1,R.id.jumpOut_2,R.id.jumpOut_3);
        viewFlow.setActivities(this,VersionIntroductionActivity.class,false);
        viewFlow.init();
        
	}
	
	/**
	 * Lets the layout's back button close the screen.
	 */
	public void back(View v){
		this.finish();
	}
}
