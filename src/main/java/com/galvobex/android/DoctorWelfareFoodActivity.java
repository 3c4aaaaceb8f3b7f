/*
 * Shows a fixed menu of ten food items. Tapping one opens ProductInfoActivity with that item's
 * page address in the "url" extra, and back() closes the screen. xUtils sets the @ContentView
 * layout and binds the @OnClick handler when ViewUtils.inject runs in onCreate.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_welfare_food)
public class DoctorWelfareFoodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to follow super.onCreate. Without it the layout is never applied and none
		// of the food1 to food10 tiles respond.
		ViewUtils.inject(this);
	}
	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * Each id in this list needs a matching case below. A listed id with no case does nothing, and
	 * a case whose id is missing from this list is never reached. The cases differ only in the
	 * address they pass, so ProductInfoActivity must read the "url" extra.
	 */
	@OnClick({R.id.food1, R.id.food2, R.id.food3, R.id.food4, R.id.food5, R.id.food6, R.id.food7, 
		R.id.food8, R.id.food9, R.id.food10})
	public void click(View v) {
		switch(v.getId()) {
		
			// Starting the product screen keeps this menu on the back stack, so leaving the
			// product page returns here.
			case R.id.food1: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314104709&p=0"));
			
			break;
			
			case R.id.food2: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314161637&p=0"));
			
			break;
			
			case R.id.food3: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314238031&p=-1"));
			
			break;
			
			case R.id.food4: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314267896&p=0"));
			
			break;
			
			case R.id.food5: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314295773&p=-1"));
			
			break;
			
			case R.id.food6: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314340292&p=0"));
			
			break;
			
			case R.id.food7: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314395399&p=0"));
			
			break;
			
			case R.id.food8: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314436136&p=0"));
			
			break;
			
			case R.id.food9: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314490182&p=0"));
			break;
			
			case R.id.food10: startActivity(new Intent(this, ProductInfoActivity.class)
									.putExtra("url", "http://weidian.com/item.html?itemID=1314519333&p=0"));
			break;
		
		}
	}
}
