/*
 * Picks the title and text from the type extra. Only "data" shows the data agreement; any other
 * value, or none, shows the register agreement. Both buttons finish with RESULT_OK and put the
 * answer in the isAgree extra.
 */
package com.galvobex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the user agreement (extra type "register") or the data-library agreement (type "data") and
 * returns the user's answer as extra isAgree: "1" agreed, "0" declined.
 */
public class AboutUsAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us_agreement);
		// Calling equals on the literal means a missing type extra (null) counts as "not data".
		boolean data = "data".equals(getIntent().getStringExtra("type"));
		((TextView) findViewById(R.id.about_us_agreement_title))
				.setText(data ? R.string.agreement_data_title : R.string.agreement_register_title);
		((TextView) findViewById(R.id.about_us_agreement_content))
				.setText(data ? R.string.agreement_data : R.string.agreement_register);
		findViewById(R.id.about_us_agreement_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer("1");
			}
		});
		findViewById(R.id.about_us_agreement_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer("0");
			}
		});
	}

	private void answer(String isAgree) {
		setResult(RESULT_OK, new Intent().putExtra("isAgree", isAgree));
		finish();
	}

	/**
	 * Finishes without setResult, so the caller gets RESULT_CANCELED and no isAgree extra.
	 */
	public void back(View view) {
		finish();
	}
}
