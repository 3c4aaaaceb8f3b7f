/*
 * Shows the version-update layout as a screen of its own, with no further logic.
 */
package com.galvobex.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * 版本更新AD显示
 */
public class VersionUpdateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_version_update);
	}
}
