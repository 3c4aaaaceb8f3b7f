// Stand-in for EaseMob demo's BaiduMapActivity (a Baidu map is a device-side renderer, not run here):
// a plain screen where the user gives or confirms a point (latitude, longitude, address) and sends it back.
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvobex.android.R;
import com.galvobex.android.core.activity.BaseActivity;

/**
 * Extra name: the confirm button's text. On confirm returns RESULT_OK with latitude and longitude
 * (double) and address (String).
 */
public class BaiduMapActivity extends BaseActivity {

	private EditText latitude;
	private EditText longitude;
	private EditText address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		latitude = (EditText) findViewById(R.id.baidu_map_latitude);
		longitude = (EditText) findViewById(R.id.baidu_map_longitude);
		address = (EditText) findViewById(R.id.baidu_map_address);
		Button send = (Button) findViewById(R.id.baidu_map_send);
		if (getIntent().getStringExtra("name") != null) {
			send.setText(getIntent().getStringExtra("name"));
		}
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendLocation();
			}
		});
	}

	private void sendLocation() {
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(latitude.getText().toString().trim());
			lng = Double.parseDouble(longitude.getText().toString().trim());
		} catch (NumberFormatException e) {
			showToast("请输入有效的经纬度");
			return;
		}
		if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
			showToast("请输入有效的经纬度");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("latitude", lat);
		intent.putExtra("longitude", lng);
		intent.putExtra("address", address.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}
}
