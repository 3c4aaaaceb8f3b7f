package com.galvobex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** The home tile "医学堂" (medical school): its section page with a back button. */
public class DoctorSchoolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_school);
	}

	public void back(View view) {
		finish();
	}
}
