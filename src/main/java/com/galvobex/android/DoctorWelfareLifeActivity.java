/*
 * Lists three lifestyle products, each opening ProductInfoActivity with its own page address under
 * "url". A life_jian control closes the screen the same way back() does. xUtils injection in
 * onCreate wires the layout and the clicks.
 */
package com.galvobex.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvobex.android.core.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_welfare_life)
public class DoctorWelfareLifeActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
	
	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * life_jian is bound together with the product tiles but only calls finish(), so it is a
	 * second exit rather than a product link.
	 */
	@OnClick({R.id.life_product1, R.id.life_product2, R.id.life_product3, R.id.life_jian})
	public void click(View v) {
		switch(v.getId()) {
		
			case R.id.life_product1: startActivity(new Intent(this, ProductInfoActivity.class)
												.putExtra("url", "http://weidian.com/item.html?itemID=1314569107&p=-1")); break;
			
			case R.id.life_product2: startActivity(new Intent(this, ProductInfoActivity.class)
												.putExtra("url", "http://weidian.com/item.html?itemID=1314603234&p=0")); break;
			
			case R.id.life_product3: startActivity(new Intent(this, ProductInfoActivity.class)
												.putExtra("url", "http://weidian.com/item.html?itemID=1314622015&p=-1")); break;
			case R.id.life_jian: finish(); break;
		
		}
	}

}
