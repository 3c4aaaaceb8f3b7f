package com.galvobex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The home tile "医师帮" (doctors helping doctors): its section page with a back button. */
public class DoctorBangActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_bang);
	}

	public void back(View view) {
		finish();
	}
}
